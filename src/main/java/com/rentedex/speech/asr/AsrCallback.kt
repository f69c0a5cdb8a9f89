/*
 * Receives recognition events: session ready, recording start and end, volume updates, interim and
 * per-sentence text, the full result and errors. Only onStatusReady, onVoiceStart,
 * onStatusFinished and onStatusAllFinished lack default bodies, so implementers must supply those
 * four.
 */
package com.rentedex.speech.asr

import android.util.Log

interface AsrCallback {
    /**
     * 会话初始化完成
     */
    fun onStatusReady()

    /**
     * 录音开始
     */
    fun onVoiceStart()

    /**
     * 录音结束
     */
    fun onVoiceEnd() {}

    /**
     * 音量变换回调
     */
    fun onVoiceDb(db: Float) {}

    /**
     * 音量变换回调
     */
    fun onVolumeCode(volume: Int) {}

    /**
     * 音量结束回调
     */
    fun onVolumeExit() {}

    /**
     * 唤醒成功回调
     */
    fun onWakeUp() {}

    /**
     * 识别中返回结果
     */
    fun onStatusProcess(content: String) {}

    /**
     * 识别完成，逐句返回结果
     */
    fun onStatusFinished(content: String)

    /**
     * 识别完成,完整的语音化结果
     */
    fun onStatusAllFinished(content: String)

    /**
     * 语音识别异常
     */
    fun onError(error: String) {
        // The default onError only logs; an implementation that needs to show failures to the user
        // has to override it.
        Log.e("AsrCallback 识别异常", error)
    }

}
