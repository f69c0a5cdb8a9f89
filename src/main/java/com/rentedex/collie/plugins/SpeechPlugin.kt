/*
 * Lets a web page drive text-to-speech through a JavaScript bridge: execFunctions maps action
 * names to handlers that set up the engine, queue text, pause, resume, stop and switch auto-play.
 * The engine, the last speak callback, the error text and a completion counter all live in the
 * companion object, so every plugin instance shares them. initSpeech has to run before any
 * speaking; until then speech is null and each speech?. call does nothing. Engine messages come
 * back through the TtsMessageCallback set up in initSpeech, which reports finished utterances and
 * stores errors that speechContentV1 checks before it queues text.
 */
package com.rentedex.collie.plugins

import android.Manifest
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.rentedex.collie.R
import com.rentedex.collie.ui.main.AISearchActivity
import com.rentedex.collie.ui.main.MainActivity
import com.rentedex.collie.ui.main.MultiWebActivity
import com.rentedex.comi.common.utils.SpeechKeyUtil
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.jsbridge.plugin.core.JSBridge
import com.rentedex.speech.api.TtsSynthesisServiceApi
import com.rentedex.speech.tts.TtsMessageCallback
import com.rentedex.speech.tts.TtsSynthesisFactory
import org.json.JSONObject
import java.util.UUID

/**
 * 语音播报插件
 */
class SpeechPlugin : JSBridge() {


    /**
     * Builds a new map on each call, keyed by the companion action constants. Each lambda gets the
     * raw JSON parameter string and the caller's callback.
     */
    override fun execFunctions(): Map<String, (String, JSBridge.CallbackContext) -> Unit> {
        return mapOf(
            //开始播报
            SPEECH_CONTENT to { params: String, callback: JSBridge.CallbackContext ->
                initPermission()
                val handler = Handler(Looper.getMainLooper())
                // Missing content, or params that parse to null, become an empty string, so the
                // engine is still given a value.
                val content = gson.fromJson(params, JsonObject::class.java)?.get("content")?.asString ?: ""
                val finish = gson.fromJson(params, JsonObject::class.java)?.get("finish")
                val tips = gson.fromJson(params, JsonObject::class.java)?.get("tips")?.asString
                // With no speechConfig key the call fails at once. The toast goes through a
                // main-looper Handler so it runs on the UI thread whichever thread the bridge
                // calls from.
                if (SpeechKeyUtil.getAppKey(activity, "speechConfig") == null) {
                    callback.error()
                    handler.post {
                        ToastUtil.showDelay(R.string.no_speech_key)
                    }
                    return@to
                }
                // In the background, or in a MultiWebActivity that is not a smart form, playback
                // stops and the callback gets no reply at all.
                if (!activity.isForeGround || (activity is com.rentedex.collie.ui.main.MultiWebActivity && !(activity as com.rentedex.collie.ui.main.MultiWebActivity).isSmartForm())) {
                    speech?.stopSpeaking()
                    return@to
                }
                if (null != tips && !TextUtils.isEmpty(tips.toString())) {
                    handler.post {
                        ToastUtil.showDelay(tips.toString())
                    }
                }
                // Replacing keepCallBack sends later engine messages to the newest speak request,
                // and keepCallTag starts counting again from 0.
                keepCallBack = callback
                keepCallTag = 0
                // Each segment gets a random UUID as its utterance id, and an empty utterance with
                // id "end" follows it. This handler therefore treats every call as the final
                // segment.
                speech?.startSpeaking(content.toString(), UUID.randomUUID().toString());
                speech?.startSpeaking("", "end")
                Log.i(TAG, "tts 收到H5语音片段$content")
                // Acknowledges before playback ends. The engine callback in initSpeech reports
                // completion later.
                keepCallBack?.success("", true)
            },
            SPEECH_CONTENT_V1 to { params: String, callback: JSBridge.CallbackContext ->
                initPermission()
                val handler = Handler(Looper.getMainLooper())
                val content = gson.fromJson(params, JsonObject::class.java)?.get("content")?.asString ?: ""
                // JsonElement.toString gives JSON text, so {"finish":1} becomes "1" and matches
                // below, while {"finish":"1"} becomes "\"1\"" and does not. A missing key becomes
                // "".
                val finish = gson.fromJson(params, JsonObject::class.java)?.get("finish") ?: ""
                val tips = gson.fromJson(params, JsonObject::class.java)?.get("tips")?.asString
                if (SpeechKeyUtil.getAppKey(activity, "speechConfig") == null) {
                    callback.error()
                    handler.post {
                        ToastUtil.showDelay(R.string.no_speech_key)
                    }
                    return@to
                }
                // Once the engine has reported an error, every V1 call fails here until initSpeech
                // clears ttsErrorString.
                if (!activity.isForeGround || (activity is com.rentedex.collie.ui.main.MultiWebActivity && !(activity as com.rentedex.collie.ui.main.MultiWebActivity).isSmartForm()) || ttsErrorString.isNotEmpty()) {
                    speech?.stopSpeaking()
                    if (ttsErrorString.isNotEmpty()) {
                        callback.error()
                        keepCallBack?.error()
                        // The error toast appears only on the final segment, so a reply sent in
                        // several segments shows it once.
                        if (finish.toString() == "1") {
                            ToastUtil.showDelay(ttsErrorString)
                        }
                    }
                    return@to
                }
                if (null != tips && !TextUtils.isEmpty(tips.toString())) {
                    handler.post {
                        ToastUtil.showDelay(tips.toString())
                    }
                }
                keepCallBack = callback
                keepCallTag = 0
                speech?.startSpeaking(content.toString(), UUID.randomUUID().toString());
                // The "end" marker is queued only with the final segment, so earlier segments play
                // on without it.
                if ("1" == finish.toString()) {
                    speech?.startSpeaking("", "end")
                }
                Log.i(TAG, "tts 收到H5语音片段$content")
                keepCallBack?.success("", true)
            },
            PAUSE_SPEECH to { params: String, callback: JSBridge.CallbackContext ->
                speech?.pauseSpeaking()
                // Pause, resume and stop report success even when no engine exists.
                callback.success("", false)
            },
            RESUME_SPEECH to { params: String, callback: JSBridge.CallbackContext ->
                speech?.resumeSpeaking()
                callback.success("", false)
            },
            STOP_SPEECH to { params: String, callback: JSBridge.CallbackContext ->
                speech?.stopSpeaking()
                callback.success("", false)
            },
            INIT_SPEECH to { params: String, callback: JSBridge.CallbackContext ->
                initPermission()
                // Clearing the stored error lets speechContentV1 speak again after a re-init.
                ttsErrorString = ""
                if (SpeechKeyUtil.getAppKey(activity, "speechConfig") == null) {
                    callback.error()
                    activity.runOnUiThread {
                    }
                    return@to
                }
                // Each init stops and releases the previous engine and makes a new one in the
                // shared companion field, so every plugin instance uses the latest one.
                speech?.stopSpeaking()
                speech?.release()
                speech = TtsSynthesisFactory.createSpeechSynthesis(platform.webView.context)
                // The Handler callback returns true for every message, which consumes it. Results
                // arrive through TtsMessageCallback instead.
                speech?.init(platform.webView.context, Handler(Looper.getMainLooper()) { msg -> true }, object : TtsMessageCallback {
                    override fun onMessage(isError: Boolean, msg: Message) {
                        if (isError) {
                            // The error text is kept for speechContentV1. The last speak callback
                            // gets utteranceId "1", the same payload closeReport sends.
                            ttsErrorString = msg.obj.toString()
                            activity.runOnUiThread {
                                ToastUtil.showLongToast(ttsErrorString)
                                keepCallBack?.success("{\"utteranceId\":\"1\"}", true)
                            }
                            return
                        }
                        // On message code 6 the counter goes up, and msg.obj is sent as
                        // utteranceId both to this init call's callback, which the closure keeps,
                        // and to the last speak callback.
                        if (msg.what == 6) {
                            keepCallTag++
                            val data: MutableMap<String, Any?> = HashMap()
                            data["utteranceId"] = msg.obj
                            Log.i(TAG, "播报完成,回调是否为空？${keepCallBack == null}")
                            callback.success(gson.toJson(data), true)
                            keepCallBack?.success(gson.toJson(data), true)
                        } else if (msg.what == -8) { //APIKEY错误
                            // This path does not set ttsErrorString, so later V1 calls still try
                            // to speak.
                            speech?.stopSpeaking()
                            ToastUtil.showDelay(R.string.speech_key_error)
                            keepCallBack?.error()
                        }
                    }
                })
                // Reported as soon as init returns. This callback stays live for the code 6
                // messages above.
                callback.success("", true)

            },
            RELEASE to { params: String, callback: JSBridge.CallbackContext ->

            },
            AUTO_PLAY_SWITCH to { params: String, callback: JSBridge.CallbackContext ->
                val json = JSONObject(params)
                if (activity is MultiWebActivity) {
                    (activity as MultiWebActivity).autoPlay(json.optBoolean("autoPlay"))
                } else if (activity is AISearchActivity) {
                    (activity as AISearchActivity).autoPlay(json.optBoolean("autoPlay"))
                } else if (activity is MainActivity) {
                    (activity as MainActivity).autoPlay(json.optBoolean("autoPlay"))
                }
                callback.success("", false)
            }
        )
    }

    /**
     * Checks four permissions and asks only for those not yet granted, closing any toast first. It
     * does not wait for the user's answer, so the calling handler carries on at once.
     */
    private fun initPermission() {
        //获取必要权限
        val requiredPermissions = arrayOf(
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.MODIFY_AUDIO_SETTINGS,
            Manifest.permission.ACCESS_WIFI_STATE
        )
        val needToRequestPermissions: MutableList<String> = mutableListOf()
        for (p in requiredPermissions) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                needToRequestPermissions.add(p)
            }
        }
        if (needToRequestPermissions.isNotEmpty()) {
            ToastUtil.dismiss()
            ActivityCompat.requestPermissions(activity, needToRequestPermissions.toTypedArray(), 123)
        }
    }

    companion object {
        /**
         * One Gson instance shared by all handlers.
         */
        val gson = Gson()
        const val STOP_SPEECH = "stopSpeech"
        const val PAUSE_SPEECH = "pauseSpeech"
        const val RESUME_SPEECH = "resumeSpeech"
        const val SPEECH_CONTENT = "speechContent"
        const val SPEECH_CONTENT_V1 = "speechContentV1"
        const val INIT_SPEECH = "initSpeech"
        const val RELEASE = "release"
        const val AUTO_PLAY_SWITCH = "autoPlaySwitch"
        const val TAG = "SpeechPlugin"

        @Volatile
        var ttsErrorString = ""

        /**
         * Callback of the most recent speak request. It is null until the first one.
         */
        var keepCallBack: JSBridge.CallbackContext? = null

        @JvmStatic
        var speech: TtsSynthesisServiceApi? = null

        var keepCallSize: Int? = -1

        /**
         * Counts code 6 messages since the last speak request.
         */
        var keepCallTag: Int = 0

        /**
         * Can be called without a plugin instance: it stops speech and gives the last speak
         * callback the same utteranceId "1" payload as the error path.
         */
        fun closeReport() {
            speech?.stopSpeaking()
            keepCallBack?.success("{\"utteranceId\":\"1\"}", true)
        }
    }
}
