/*
 * Contract for starting speech recognition with a listener and stopping it.
 */
package com.rentedex.collie.ui

interface AudioASRBusiness {
    fun startListening(listener: OnAudioListener)
    //是否需要输出最终结果
    fun stopListening(needResult: Boolean = false)
}
