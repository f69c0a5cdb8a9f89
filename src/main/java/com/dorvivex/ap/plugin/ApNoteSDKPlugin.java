/*
 * Lets a Capacitor web page read launch values and hand data to native code. Static setters store
 * the uid, token, phone and one ApNoteSDKCallback before the page runs, and the plugin methods
 * read them back or forward web data to that callback. The state is static, so it is shared by
 * every plugin instance in the process. setLaunchParams and setCallback must run before the page
 * calls in, or the page sees nulls and the sync calls are rejected. Callbacks are posted to the UI
 * thread, and each call resolves right after posting, not after the callback finishes.
 */
package com.dorvivex.ap.plugin;

import android.app.Activity;
import android.util.Log;

import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;
import com.dorvivex.ap.sdk.ApNoteSDKCallback;

@CapacitorPlugin(name = "ApNoteSDK")
public class ApNoteSDKPlugin extends Plugin {
    private static final String TAG = "ApNoteSDKPlugin";
    
    /**
     * These are static so that values set before the activity exists, as ApNoteSDK.launch does,
     * reach the plugin instance the bridge creates later.
     */
    private static String launchUid;
    private static String launchToken;
    private static String launchPhone;
    private static ApNoteSDKCallback callback;
    
    public static void setLaunchParams(String uid, String token, String phone) {
        ApNoteSDKPlugin.launchUid = uid;
        ApNoteSDKPlugin.launchToken = token;
        ApNoteSDKPlugin.launchPhone = phone;
        // Only the token is masked as "***" in the log; uid and phone are logged as given.
        Log.d(TAG, "Launch params set: uid=" + uid + ", token=" + (token != null ? "***" : "null") + ", phone=" + phone);
    }
    
    public static void setCallback(ApNoteSDKCallback callback) {
        ApNoteSDKPlugin.callback = callback;
        Log.d(TAG, "Callback set: " + (callback != null ? "present" : "null"));
    }
    
    @PluginMethod
    public void getLaunchParams(PluginCall call) {
        Log.d(TAG, "getLaunchParams called");
        JSObject result = new JSObject();
        // Each value is whatever the last setLaunchParams stored, and is null if it was never
        // called.
        result.put("uid", launchUid);
        result.put("token", launchToken);
        result.put("phone", launchPhone);
        Log.d(TAG, "getLaunchParams result: uid=" + launchUid + ", token=" + (launchToken != null ? "***" : "null") + ", phone=" + launchPhone);
        call.resolve(result);
    }
    
    @PluginMethod
    public void closeApp(PluginCall call) {
        Log.d(TAG, "closeApp called");
        // closeApp resolves whether or not a callback or activity is present; failures are only
        // logged, so the page cannot tell whether the close happened.
        if (callback != null) {
            try {
                Activity activity = getActivity();
                if (activity != null) {
                    // The callback runs later on the UI thread, so an exception thrown inside it
                    // is not caught by the surrounding try.
                    activity.runOnUiThread(() -> {
                        callback.onCloseApp(activity);
                        Log.d(TAG, "onCloseApp callback executed");
                    });
                } else {
                    Log.w(TAG, "No activity available for closeApp callback");
                }
            } catch (Exception e) {
                Log.e(TAG, "Error calling callback", e);
            }
        } else {
            Log.w(TAG, "No callback set, ignoring closeApp");
        }
        Log.d(TAG, "closeApp resolved");
        call.resolve();
    }
    
    @PluginMethod
    public void syncTodos(PluginCall call) {
        Log.d(TAG, "syncTodos called");
        // A missing "data" key and an empty string are both rejected before any callback is
        // reached.
        String taskDataJsonArray = call.getString("data");
        
        if (taskDataJsonArray == null || taskDataJsonArray.isEmpty()) {
            Log.w(TAG, "syncTodos: data is null or empty");
            call.reject("Data is null or empty");
            return;
        }
        
        Log.d(TAG, "syncTodos data: " + taskDataJsonArray);
        
        // 调用 SDK 的 callback
        Activity activity = getActivity();
        // Unlike closeApp, this rejects the call when the callback or activity is missing. It
        // resolves as soon as the task is posted, so an error inside onSyncTodos never reaches the
        // page.
        if (callback != null && activity != null) {
            activity.runOnUiThread(() -> {
                callback.onSyncTodos(activity, taskDataJsonArray);
                Log.d(TAG, "onSyncTodos callback executed");
            });
            call.resolve();
        } else {
            Log.w(TAG, "syncTodos: No callback or activity available");
            call.reject("No callback or activity available");
        }
    }

    @PluginMethod
    public void syncSummary(PluginCall call) {
        Log.d(TAG, "syncSummary called");
        // This follows the same steps as syncTodos, but passes the string to onSyncSummary.
        String summaryDataJson = call.getString("data");
        
        if (summaryDataJson == null || summaryDataJson.isEmpty()) {
            Log.w(TAG, "syncSummary: data is null or empty");
            call.reject("Data is null or empty");
            return;
        }
        
        Log.d(TAG, "syncSummary data: " + summaryDataJson);
        
        // 调用 SDK 的 callback
        Activity activity = getActivity();
        if (callback != null && activity != null) {
            activity.runOnUiThread(() -> {
                callback.onSyncSummary(activity, summaryDataJson);
                Log.d(TAG, "onSyncSummary callback executed");
            });
            call.resolve();
        } else {
            Log.w(TAG, "syncSummary: No callback or activity available");
            call.reject("No callback or activity available");
        }
    }
}
