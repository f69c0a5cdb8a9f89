/*
 * Initialises the OPPO Heytap push SDK and, when the device supports it, registers with the app
 * key and secret. The register ID that comes back is handed to the caller's PushListener. The
 * other result callbacks only log their codes. unRegister asks the SDK to drop the registration.
 */
package com.rentedex.comi.push

import android.content.Context
import android.util.Log
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService

object OppoPushManager {

    private val mAppSecret: String = "YOUR_OPPO_APP_SECRET"
    private val mAppKey: String = "YOUR_OPPO_APP_KEY"


    fun init(context: Context, listener: PushListener) {
        HeytapPushManager.init(context, true)
        // On devices without Heytap push support, registration is skipped entirely and the
        // listener is never called.
        if (HeytapPushManager.isSupportPush(context)) {
            HeytapPushManager.register(
                context, mAppKey, mAppSecret,
                object : ICallBackResultService {
                    // The SDK reports the outcome through this callback; registerID can be null,
                    // in which case only the log line records the responseCode and nothing reaches
                    // the listener.
                    override fun onRegister(responseCode: Int, registerID: String?, packageName: String?, minipackageName: String?) {
                        Log.e("oppo-push", "onRegister: responseCode:" + responseCode + " ,registerID:" + registerID)
                        if (registerID != null)
                            listener.onRegister(registerID)
                    }

                    override fun onUnRegister(responseCode: Int, packageName: String?, miniPackageName: String?) {
                    }

                    override fun onSetPushTime(responseCode: Int, pushTime: String?) {
                        Log.e("oppo-push", "responseCode: " + responseCode + "," + "pushTime: " + pushTime)
                    }

                    override fun onGetPushStatus(responseCode: Int, status: Int) {
                        Log.e("oppo-push", "onGetPushStatus: responseCode:" + responseCode + " ,status:" + status)
                    }

                    override fun onGetNotificationStatus(responseCode: Int, status: Int) {
                        Log.e("oppo-push", "onGetNotificationStatus: responseCode:" + responseCode + " ,status:" + status)
                    }

                    override fun onError(errorCode: Int, message: String?, packageName: String?, miniprogramPkg: String?) {
                        Log.e("oppo-push", "onError: errorCode:" + errorCode + " ,message:" + message)
                    }
                })
        }
    }

    /**
     * Unlike init, this needs no context and does not check for push support before unregistering.
     */
    fun unRegister(){
        HeytapPushManager.unRegister()
    }
}
