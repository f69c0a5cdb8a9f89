/*
 * Holds one ASR service made by AsrFactory and forwards each call to it. setAsrService must run
 * before any other method. Until then, the elvis branch of startListening, stopListening, release
 * and init throws IllegalStateException rather than silently skipping the call.
 */
package com.rentedex.repository

import android.content.Context
import com.rentedex.speech.api.AsrServiceApi
import com.rentedex.speech.asr.AsrCallback
import com.rentedex.speech.asr.AsrFactory
import javax.inject.Inject

class AsrRepository @Inject constructor() {

    /**
     * Set only by setAsrService; a later call replaces the held service.
     */
    private var currentAsrService: AsrServiceApi? = null

    fun setAsrService(context: Context) {
        currentAsrService = AsrFactory.createAsrService(context)
    }

    fun startListening() {
        currentAsrService?.startListening() ?: throw IllegalStateException("ASR service not initialized")
    }

    fun stopListening(needFinalResult: Boolean) {
        currentAsrService?.stopListening(needFinalResult) ?: throw IllegalStateException("ASR service not initialized")
    }

    fun release() {
        currentAsrService?.release() ?: throw IllegalStateException("ASR service not initialized")
    }

    fun init(context: Context, asrCallback: AsrCallback) {
        currentAsrService?.init(context, asrCallback) ?: throw IllegalStateException("ASR service not initialized")
    }
}
