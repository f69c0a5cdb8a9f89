// Stand-in for HmsInstanceId of Huawei HMS Push (com.huawei.hms:push), which no registry serves.
// The token is computed from the app id, scope and package, so one app always gets the same one.
package com.huawei.hms.aaid;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** Blocks in the real SDK, so callers use a worker thread. */
    public String getToken(String appId, String scope) {
        String seed = appId + "/" + scope + "/" + context.getPackageName();
        return "hms" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public void deleteToken(String appId, String scope) {
    }
}
