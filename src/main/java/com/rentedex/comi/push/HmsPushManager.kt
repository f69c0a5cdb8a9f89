/*
 * Wraps the Huawei HMS instance-ID API. It fetches or deletes the push token on a background
 * thread. It forwards delivered messages to whichever listener the most recent getToken call
 * stored.
 */
package com.rentedex.comi.push

import android.content.Context
import android.os.Build
import android.util.Log
import com.huawei.hms.aaid.HmsInstanceId

object HmsPushManager {
    const val appId: String = "YOUR_HMS_APP_ID"

    /**
     * Shared by getToken and getPushMessage; it stays null until getToken runs, so messages
     * arriving before then are dropped.
     */
    var mPushListener: PushListener? = null

    fun getToken(context: Context, listener: PushListener) {
        mPushListener = listener
        Log.e("##token##", "手机品牌:" + Build.BRAND)
        // The HMS token calls block, so they run on a fresh thread, and the listener's onRegister
        // is therefore invoked off the main thread.
        object : Thread() {
            override fun run() {
                try {
                    val token: String? = HmsInstanceId.getInstance(context)
                        .getToken(appId, "HCM")
                    // A null or blank token is not reported, so in that case, or when the call
                    // throws, the listener hears nothing.
                    if (!token.isNullOrBlank()) {
                        mPushListener?.onRegister(token)
                        Log.e("##token##", "token:" + token)
                    }
                    println("token:" + token)
                } catch (e: Exception) {
                    Log.e("##token##", "token:获取失败,请检查是否添加权限" + e.message)
                }
            }
        }.start()
    }

    fun deleteToken(context: Context) {
        object : Thread() {
            override fun run() {
                try {
                    HmsInstanceId.getInstance(context).deleteToken(appId, "HCM")
                    println("deleteToken:" + Unit)
                } catch (e: Exception) {
                    Log.e("##token##", "deleteToken failed: " + e.message)
                }
            }
        }.start()
    }

    /**
     * HuaweiMessageService calls this for each data message it receives.
     */
    fun getPushMessage(context: Context, msg: String) {
        mPushListener?.onReceive(context, msg)
    }
}
