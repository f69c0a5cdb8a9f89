// Stand-in for MiPushClient of the Xiaomi MiPush client SDK (com.xiaomi.mipush.sdk), which no
// registry serves. registerPush answers a registration id computed from the app id, key and
// package, and setAlias its alias, as command results broadcast to the app's PushMessageReceiver.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.UUID;

public class MiPushClient {
    public static void registerPush(Context context, String appId, String appKey) {
        String seed = appId + "/" + appKey + "/" + context.getPackageName();
        String regId = "mi" + UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        sendCommand(context, "register", regId);
    }

    public static void unregisterPush(Context context) {
    }

    public static void setAlias(Context context, String alias, String category) {
        sendCommand(context, "set-alias", alias);
    }

    private static void sendCommand(Context context, String command, String argument) {
        MiPushCommandMessage message = new MiPushCommandMessage(command, 0, null, Collections.singletonList(argument));
        context.sendBroadcast(new Intent(PushMessageReceiver.RECEIVE_MESSAGE)
                .setPackage(context.getPackageName())
                .putExtra("key_command", message));
    }
}
