// Stand-in for HeytapPushManager of the OPPO/Heytap push SDK (com.heytap.msp.push), which no
// registry serves. Push is supported once init has run; register answers, on the main thread, a
// registration id computed from the app key, secret and package.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HeytapPushManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context appContext;
    private static ICallBackResultService callback;

    public static void init(Context context, boolean debug) {
        appContext = context.getApplicationContext();
    }

    public static boolean isSupportPush(Context context) {
        return appContext != null;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService service) {
        callback = service;
        String packageName = context.getPackageName();
        String seed = appKey + "/" + appSecret + "/" + packageName;
        String registerId = "oppo" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        MAIN.post(() -> service.onRegister(0, registerId, packageName, null));
    }

    public static void unRegister() {
        ICallBackResultService service = callback;
        callback = null;
        if (service != null) MAIN.post(() -> service.onUnRegister(0, appContext.getPackageName(), null));
    }
}
