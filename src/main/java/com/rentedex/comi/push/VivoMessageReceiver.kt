/*
 * Receives vivo push client events by overriding each callback and deferring to the base receiver.
 * Apart from a print when a notification is clicked, no override adds behaviour. Registration IDs
 * and pass-through messages arriving here are not passed to any PushListener.
 */
package com.rentedex.comi.push

import android.content.Context
import com.vivo.push.model.UPSNotificationMessage
import com.vivo.push.model.UnvarnishedMessage
import com.vivo.push.sdk.OpenClientPushMessageReceiver

class VivoMessageReceiver : OpenClientPushMessageReceiver() {
    override fun onNotificationMessageClicked(context: Context?, message: UPSNotificationMessage?) {
        super.onNotificationMessageClicked(context, message)
        println("onNotificationMessageClicked")
    }

    override fun onTransmissionMessage(context: Context?, msg: UnvarnishedMessage?) {
        super.onTransmissionMessage(context, msg)
    }

    override fun onForegroundMessageArrived(msg: UPSNotificationMessage?) {
        super.onForegroundMessageArrived(msg)
    }

    override fun onNotifyGuideDialogResult(resultCode: Int) {
        super.onNotifyGuideDialogResult(resultCode)
    }

    /**
     * The registration ID that reaches the listener is the one VivoPushManager.init obtains
     * through getRegId; this callback only runs the base handling.
     */
    override fun onReceiveRegId(context: Context?, regId: String?) {
        super.onReceiveRegId(context, regId)
    }

    override fun onTransmissionMessageExpired(endMsg: UnvarnishedMessage?) {
        super.onTransmissionMessageExpired(endMsg)
    }
}
