// Stand-in for PushClient of the vivo push SDK (com.vivo.push), which no registry serves.
// initialize needs the privacy statement agreed; turnOnPush then answers a registration id computed
// from the manifest meta-data com.vivo.push.app_id / com.vivo.push.api_key and the package (also
// broadcast to the app's OpenClientPushMessageReceiver). Listeners are called on the main thread;
// state 0 is success, 1002 "not initialized", 1003 "push not turned on".
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.util.VivoPushException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushClient {
    private static PushClient instance;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private boolean initialized;
    private String regId;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) instance = new PushClient(context.getApplicationContext());
        return instance;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.isAgreePrivacyStatement()) throw new VivoPushException("privacy statement not agreed");
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (!initialized) {
            MAIN.post(() -> listener.onStateChanged(1002));
            return;
        }
        regId = computeRegId();
        context.sendBroadcast(new Intent(OpenClientPushMessageReceiver.RECEIVE)
                .setPackage(context.getPackageName()).putExtra("reg_id", regId));
        MAIN.post(() -> listener.onStateChanged(0));
    }

    public void getRegId(IPushQueryActionListener listener) {
        String id = regId;
        MAIN.post(() -> {
            if (id != null) listener.onSuccess(id);
            else listener.onFail(1003);
        });
    }

    /**
     * The alias is ignored in this stub, which only reports 0 while a registration id is held and
     * 1003 otherwise, unlike the vivo service, which binds the alias to the device.
     */
    public void bindAlias(String alias, IPushActionListener listener) {
        int state = regId != null ? 0 : 1003;
        MAIN.post(() -> listener.onStateChanged(state));
    }

    public void deleteRegid(IPushActionListener listener) {
        regId = null;
        MAIN.post(() -> listener.onStateChanged(0));
    }

    private String computeRegId() {
        Bundle meta = null;
        try {
            meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String appId = meta == null ? null : String.valueOf(meta.get("com.vivo.push.app_id"));
        String apiKey = meta == null ? null : meta.getString("com.vivo.push.api_key");
        String seed = appId + "/" + apiKey + "/" + context.getPackageName();
        return "vivo" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }
}
