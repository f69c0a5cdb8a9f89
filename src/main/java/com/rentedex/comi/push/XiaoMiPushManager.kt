/*
 * Keeps one PushListener for the whole process and wraps MiPushClient calls. init registers with
 * the SDK and stores the listener. setRegisterId and receiveMsg, called from
 * XiaoMiMessageReceiver, forward to that listener and do nothing until init has stored one.
 */
package com.rentedex.comi.push

import android.content.Context
import com.xiaomi.mipush.sdk.MiPushClient

object XiaoMiPushManager {

    var mPushListener: PushListener? = null

    /**
     * 小米推送初始化注册
     */
    fun init(context: Context, pushListener: PushListener) {
        MiPushClient.registerPush(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY")
        mPushListener = pushListener
    }

    fun unregister(context: Context) {
        MiPushClient.unregisterPush(context)
    }

    fun setAlias(context: Context, alias: String) {
        MiPushClient.setAlias(context, alias, null)
    }

    fun setRegisterId(regId: String) {
        mPushListener?.onRegister(regId)
    }

    fun receiveMsg(context: Context?, msg: String) {
        mPushListener?.onReceive(context!!, msg)
    }

}
