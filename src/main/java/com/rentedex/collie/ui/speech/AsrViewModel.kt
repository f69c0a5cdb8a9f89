/*
 * Connects the speech-recognition UI to the recognition repository and reports how each call went
 * as a text status through asrStatus. Each method passes straight through to the repository. Every
 * wrapped call except setAsrProvider catches any Exception and turns it into a failure status
 * carrying the exception message, so the caller never sees the error. The code itself does not
 * enforce any order of calls. Because status is written with the value setter, these methods must
 * run on the main thread.
 */
package com.rentedex.collie.ui.speech

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.rentedex.repository.AsrRepository
import com.rentedex.speech.asr.AsrCallback
import javax.inject.Inject

class AsrViewModel @Inject constructor(
    private val asrRepository: AsrRepository
) : ViewModel() {

    // 服务类型
    private var currentProvider: String? = null

    // 状态显示LiveData（可选，用于UI提示识别状态）
    private val _asrStatus = MutableLiveData<String>()
    /**
     * Observers receive the most recent status string, and nothing is emitted until the first
     * start, stop or release call, or until init fails.
     */
    val asrStatus: LiveData<String> = _asrStatus

    /**
     * 初始化：切换ASR服务
     */
    fun setAsrProvider(context: Context) {
        // This call has no try/catch, unlike the other calls, so an exception from the repository
        // reaches the caller and no status is posted.
        asrRepository.setAsrService(context)
    }

    /**
     * 开始识别
     */
    fun startListening() {
        try {
            asrRepository.startListening()
            // The success text is set only after the repository call returns, so it means the
            // start did not throw.
            _asrStatus.value = "语音识别开始"
        } catch (e: Exception) {
            // If the exception has no message, the template prints "null" after the prefix.
            _asrStatus.value = "启动失败: ${e.message}"
        }
    }

    /**
     * 停止识别
     * @param needFinalResult 是否需要最终结果
     */
    fun stopListening(needFinalResult: Boolean = false) {
        try {
            asrRepository.stopListening(needFinalResult)
            _asrStatus.value = "语音识别停止"
        } catch (e: Exception) {
            _asrStatus.value = "停止失败: ${e.message}"
        }
    }

    /**
     * 释放资源
     */
    fun release() {
        try {
            asrRepository.release()
            _asrStatus.value = "资源释放"
        } catch (e: Exception) {
            _asrStatus.value = "释放失败: ${e.message}"
        }
    }

    /**
     * 设置回调
     */
    fun init(context: Context, asrCallback: AsrCallback) {
        try {
            // A successful init leaves the status unchanged, and only a failure is reported.
            asrRepository.init(context, asrCallback)
        } catch (e: Exception) {
            _asrStatus.value = "设置回调失败: ${e.message}"
        }
    }
}
