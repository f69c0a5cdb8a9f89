package com.dorvivex.ap.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dorvivex.ap.plugin.ApNoteSDKPlugin;

public class ApNoteSDK {
    private static final String TAG = "ApNoteSDK";
    private static final String VERSION = "1.0.0";
    
    public static String getVersion() {
        return VERSION;
    }
    
    /**
     * 从 Context 启动 ApNoteActivity
     * @param context 上下文（可以是 Activity 或 Application）
     * @param uid 用户ID（可以为 null）
     * @param token token（可以为 null）
     * @param phone 手机号码（可以为 null）
     * @param callback 回调接口（可以为 null）
     */
    public static void launch(
        Context context, 
        String uid, 
        String token, 
        String phone, 
        ApNoteSDKCallback callback
    ) {
        Log.d(TAG, "launch called from Context: uid=" + uid + ", token=" + (token != null ? "***" : "null") + ", phone=" + phone + ", callback=" + (callback != null ? "present" : "null"));
        
        // 设置参数和回调到插件
        ApNoteSDKPlugin.setLaunchParams(uid, token, phone);
        Log.d(TAG, "Launch params set to plugin");
        
        // 如果 callback 为 null，使用默认的 Sample 实现
        if (callback == null) {
            // A null callback is never stored. The sample finishes the activity on close and
            // forwards sync data by intent.
            callback = new ApNoteCallbackSample();
        }
        ApNoteSDKPlugin.setCallback(callback);
        Log.d(TAG, "Callback set to plugin");
        
        // 启动 ApNoteActivity（需要 FLAG_ACTIVITY_NEW_TASK 因为 Context 可能是 Application）
        Intent intent = new Intent(context, ApNoteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Log.d(TAG, "Starting ApNoteActivity with NEW_TASK flag");
        // Returns right away. The activity and its plugin come up afterwards and read the values
        // already set above.
        context.startActivity(intent);
        Log.d(TAG, "ApNoteActivity started");
    }
}
