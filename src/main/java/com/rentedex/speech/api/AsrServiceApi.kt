/*
 * Defines the speech-recognition contract: init supplies the context and callback, startListening
 * and stopListening bracket each session, and release frees resources.
 */
package com.rentedex.speech.api

import android.content.Context
import com.rentedex.speech.asr.AsrCallback

interface AsrServiceApi {

    /**
     * 初始化
     */
    fun init(context: Context, asrCallback: AsrCallback)

    /**
     * 开始
     */
    fun startListening()

    /**
     * 停止监听。needFinalResult 为 true 时停止录音并返回最终识别结果，否则取消识别。
     */
    fun stopListening(needFinalResult: Boolean)

    fun release()

}
