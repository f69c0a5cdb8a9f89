package com.rentedex.speech.api

import android.content.Context
import android.os.Handler
import com.rentedex.speech.tts.TtsMessageCallback
import com.rentedex.speech.tts.TtsParams

/**
 * Speech synthesis engine. Call init before startSpeaking, and release when finished; progress
 * and errors arrive through the TtsMessageCallback given to init.
 */
interface TtsSynthesisServiceApi {

    fun init(context: Context, handler: Handler, callback: TtsMessageCallback)

    fun init(context: Context, handler: Handler)

    fun setVoiceParams(params: TtsParams)

    /**
     * Speaks text as part of utterance speakId; the id "end" closes the utterance after its text.
     */
    fun startSpeaking(text: String, speakId: String)

    fun stopSpeaking()

    fun pauseSpeaking()

    fun resumeSpeaking()

    fun release()

    fun canUse(): Boolean
}
