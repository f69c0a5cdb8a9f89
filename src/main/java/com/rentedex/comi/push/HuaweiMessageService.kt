/*
 * Receives HMS push deliveries and hands each message's data string to HmsPushManager,
 * substituting an empty string for a null payload.
 */
package com.rentedex.comi.push

import android.util.Log
import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage

class HuaweiMessageService : HmsMessageService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val data = message.data
        println("华为推送data:" + data)
        Log.e("##HUAWEI##", "data:" + data)

        HmsPushManager.getPushMessage(this, data ?: "")
    }

    /**
     * Refreshed tokens are only printed and are not forwarded to any listener.
     */
    override fun onNewToken(token: String?) {
        super.onNewToken(token)
        println("new token:" + token)
    }
}
