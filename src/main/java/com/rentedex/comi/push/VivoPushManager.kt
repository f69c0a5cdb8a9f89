/*
 * Starts the vivo push client, turns push on and, once that succeeds, queries the registration ID
 * and hands it to the PushListener. It also binds aliases and deletes the registration ID. Each
 * call fetches the client through PushClient.getInstance(context).
 */
package com.rentedex.comi.push

import android.content.Context
import android.util.Log
import com.vivo.push.IPushActionListener
import com.vivo.push.PushClient
import com.vivo.push.PushConfig
import com.vivo.push.listener.IPushQueryActionListener
import com.vivo.push.util.VivoPushException

object VivoPushManager {

    fun init(context: Context, listener: PushListener) {
        try {
            // Privacy consent is declared before initialising; a VivoPushException is only
            // printed, and turnOnPush still runs afterwards.
            PushConfig.Builder()
                .agreePrivacyStatement(true)
                .build().apply {
                    PushClient.getInstance(context).initialize(this)
                }
        } catch (e: VivoPushException) {
            e.printStackTrace()
        }
        PushClient.getInstance(context).turnOnPush { code->
            when(code){
                // Only state code 0 leads to the registration-ID query; any other code is ignored
                // without logging.
                0->{
                    PushClient.getInstance(context).getRegId(object : IPushQueryActionListener {
                        override fun onSuccess(regId: String?) {
                            Log.e("##VIVO##", "regId:" + regId)
                            // A null regId is logged but not passed on to the listener.
                            regId?.let {
                                listener.onRegister(it)
                            }
                        }
                        override fun onFail(errorCode: Int?) {
                            Log.e("##VIVO##", "regId get Failed:" + errorCode)
                        }
                    })
                }
            }
        }
    }

    fun setAlias(context: Context, alias: String) {
        PushClient.getInstance(context).bindAlias(alias, object : IPushActionListener {
            // The state code is only logged, so callers cannot learn whether the alias was bound.
            override fun onStateChanged(state: Int) {
                Log.e("##VIVO##", "onStateChanged:" + state)
            }
        })
    }

    fun unRegister(context: Context){
        PushClient.getInstance(context).deleteRegid{
            Log.e("##VIVO##","deleteRegid:" + it)
        }
    }
}
