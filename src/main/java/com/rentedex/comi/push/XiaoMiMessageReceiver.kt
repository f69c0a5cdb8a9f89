/*
 * Receives MiPush SDK callbacks, logs each one and passes two of them on to XiaoMiPushManager. A
 * clicked notification's content goes to XiaoMiPushManager.receiveMsg. A successful "register"
 * command result passes its first argument to XiaoMiPushManager.setRegisterId, which reaches the
 * listener stored by XiaoMiPushManager.init. Other callbacks and command results only log or
 * update fields on this instance.
 */
package com.rentedex.comi.push

import android.content.Context
import android.util.Log
import com.xiaomi.mipush.sdk.MiPushCommandMessage
import com.xiaomi.mipush.sdk.MiPushMessage
import com.xiaomi.mipush.sdk.PushMessageReceiver

class XiaoMiMessageReceiver : PushMessageReceiver() {

    val TAG = "##XiaoMi##"

    /**
     * These fields hold the last argument of the matching successful command and live on this
     * instance only; the registration id leaves this class only through
     * XiaoMiPushManager.setRegisterId.
     */
    var mRegId: String = ""
    var mAlias: String = ""
    var mTopic: String = ""


    override fun onNotificationMessageClicked(
        context: Context?,
        message: MiPushMessage?
    ) {
        super.onNotificationMessageClicked(context, message)
        Log.e(TAG, "onNotificationMessageClicked:${message?.content}")
        // When the message or its content is null, the listener receives an empty string instead.
        XiaoMiPushManager.receiveMsg(context, message?.content ?: "")
    }

    override fun onNotificationMessageArrived(
        context: Context?,
        message: MiPushMessage?
    ) {
        super.onNotificationMessageArrived(context, message)
        Log.e(TAG, "onNotificationMessageArrived:${message?.content}")
    }

    override fun onReceivePassThroughMessage(
        context: Context?,
        message: MiPushMessage?
    ) {
        super.onReceivePassThroughMessage(context, message)
        Log.e(TAG, "onReceivePassThroughMessage:${message?.content}")
    }

    override fun onCommandResult(context: Context?, message: MiPushCommandMessage?) {
        super.onCommandResult(context, message)
        val command = message?.command
        val arguments = message?.commandArguments
        // cmdArg1 is null when the argument list is null or empty, and cmdArg2 needs at least two
        // entries; for ["08:00", "22:00"] they are "08:00" and "22:00".
        val cmdArg1 = if (arguments != null && arguments.isNotEmpty()) arguments[0] else null
        val cmdArg2 = if (arguments != null && arguments.size > 1) arguments[1] else null
        Log.e(TAG, "onCommandResult:" + (message?.command))
        // Only results with resultCode 0 go past here, so failed commands and null messages are
        // logged above and otherwise ignored.
        if (message == null || message.resultCode != 0L) return
        if (command == null) return
        when (command) {
            "register" -> {
                // Kotlin's toString on a null cmdArg1 gives the text "null", which would then be
                // stored and forwarded as the id.
                mRegId = cmdArg1.toString()
                Log.e(TAG, "mRegId:$mRegId")
                XiaoMiPushManager.setRegisterId(mRegId)
            }
            "set-alias" -> {
                mAlias = cmdArg1.toString()
                Log.e(TAG, "mAlias:$mAlias")
            }
            "unset-alias" -> {
                mAlias = cmdArg1.toString()
                Log.e(TAG, "mAlias:$mAlias")
            }
            "accept-time" -> {
                val start = cmdArg1.toString()
                val end = cmdArg2.toString()
                Log.e(TAG, "startTime:$start,endTime:$end")
            }
            "unsubscibe-topic" -> {
                mTopic = cmdArg1.toString()
                Log.e(TAG, "mTopic:$mTopic")
            }
            "subscribe-topic" -> {
                mTopic = cmdArg1.toString()
                Log.e(TAG, "mTopic:$mTopic")
            }
        }
    }

    override fun onReceiveRegisterResult(
        context: Context?,
        message: MiPushCommandMessage?
    ) {
        super.onReceiveRegisterResult(context, message)
        Log.e(TAG, "onReceiveRegisterResult:" + message?.command + "," + message?.resultCode + "," + message?.reason)
    }

    override fun onRequirePermissions(context: Context?, permissions: Array<out String>?) {
        super.onRequirePermissions(context, permissions)
        Log.e(TAG, "onRequirePermissions:${permissions?.get(0)}")
    }

}
