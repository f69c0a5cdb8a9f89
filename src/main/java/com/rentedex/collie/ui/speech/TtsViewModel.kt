/*
 * Holds one speech-synthesis engine for a screen. setTtsProvider creates the engine. init connects
 * it to a handler and a message callback. startSpeaking and stopSpeaking drive it, and release or
 * the clearing of the view model frees it.
 */
package com.rentedex.collie.ui.speech

import android.content.Context
import android.os.Handler
import androidx.lifecycle.ViewModel
import com.rentedex.comi.common.utils.SpeechKeyUtil
import com.rentedex.speech.api.TtsSynthesisServiceApi
import com.rentedex.speech.tts.TtsMessageCallback
import com.rentedex.speech.tts.TtsSynthesisFactory
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Speech synthesis for a screen. setTtsProvider throws when the server gave no speech keys; the
 * other calls do nothing until it has succeeded.
 */
@HiltViewModel
class TtsViewModel @Inject constructor() : ViewModel() {

    private var speech: TtsSynthesisServiceApi? = null

    fun setTtsProvider(context: Context) {
        // A missing key throws IllegalStateException before any engine is made, so speech keeps
        // its earlier value.
        checkNotNull(SpeechKeyUtil.getAppKey(context, "speechConfig")) { "no speechConfig" }
        speech = TtsSynthesisFactory.createSpeechSynthesis(context)
    }

    fun init(context: Context, handler: Handler, callback: TtsMessageCallback) {
        speech?.init(context, handler, callback)
    }

    fun startSpeaking(text: String, speakId: String) {
        speech?.startSpeaking(text, speakId)
    }

    fun stopSpeaking() {
        speech?.stopSpeaking()
    }

    fun release() {
        speech?.release()
    }

    /**
     * Runs when the owner's ViewModelStore is cleared, so the engine is freed even without an
     * explicit release().
     */
    override fun onCleared() {
        speech?.release()
    }
}
