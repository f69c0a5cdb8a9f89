// Stand-in for OpenClientPushMessageReceiver of the vivo push SDK (com.vivo.push), which no
// registry serves. PushClient.turnOnPush broadcasts RECEIVE with extra "reg_id" to the app's
// subclass (declared in the manifest with that action), which gets it through onReceiveRegId.
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

public abstract class OpenClientPushMessageReceiver extends BroadcastReceiver {
    public static final String RECEIVE = "com.vivo.pushclient.action.RECEIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String regId = intent.getStringExtra("reg_id");
        if (regId != null) onReceiveRegId(context, regId);
    }

    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }

    public void onForegroundMessageArrived(UPSNotificationMessage message) {
    }

    public void onNotifyGuideDialogResult(int resultCode) {
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onTransmissionMessageExpired(UnvarnishedMessage message) {
    }
}
