// Stand-in for PushMessageReceiver of the Xiaomi MiPush client SDK (com.xiaomi.mipush.sdk), which
// no registry serves. MiPushClient reaches the app's subclass by a broadcast of
// RECEIVE_MESSAGE (the subclass must be declared in the manifest with that action): extra
// "key_command" (MiPushCommandMessage) gives onReceiveRegisterResult for "register", then
// onCommandResult; extra "key_message" (MiPushMessage) with "key_message_type" clicked / arrived /
// pass_through gives the matching message callback; a clicked message whose extra names an
// "intent_uri" then opens that activity with the message as "key_message", as the notification does.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.net.URISyntaxException;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        MiPushCommandMessage command = (MiPushCommandMessage) intent.getSerializableExtra("key_command");
        if (command != null) {
            if ("register".equals(command.getCommand())) onReceiveRegisterResult(context, command);
            onCommandResult(context, command);
        }
        MiPushMessage message = (MiPushMessage) intent.getSerializableExtra("key_message");
        if (message != null) {
            String type = intent.getStringExtra("key_message_type");
            if ("clicked".equals(type)) {
                onNotificationMessageClicked(context, message);
                open(context, message);
            }
            else if ("arrived".equals(type)) onNotificationMessageArrived(context, message);
            else onReceivePassThroughMessage(context, message);
        }
    }

    private static void open(Context context, MiPushMessage message) {
        String uri = message.getExtra() == null ? null : message.getExtra().get("intent_uri");
        if (uri == null) return;
        try {
            context.startActivity(Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
                    .putExtra("key_message", message).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (URISyntaxException e) {
            throw new IllegalArgumentException(uri, e);
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
