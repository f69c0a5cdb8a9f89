/*
 * Receives recognition start, partial and final text, and voice volume.
 */
package com.rentedex.collie.ui

interface OnAudioListener {

    fun onAudioStart()

    fun onAudioListening(msg:String)

    fun onAudioListened(msg:String)

    fun onAudioListenEnd(msg: String)

    fun onVoiceDb(db: Float)
}
