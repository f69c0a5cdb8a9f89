package com.rentedex.speech.utils

import android.media.AudioManager

/**
 * Routes playback to the phone speaker or to a connected headset.
 */
object AudioManagerUtil {

    /**
     * Headset mode when a wired or Bluetooth SCO headset is on, else the speaker.
     */
    fun initSpeaker(audioManager: AudioManager) {
        if (!audioManager.isWiredHeadsetOn && !audioManager.isBluetoothScoOn) {
            openSpeaker(audioManager)
        } else {
            openHeadset(audioManager)
        }
    }

    fun openSpeaker(audioManager: AudioManager) {
        audioManager.mode = AudioManager.MODE_NORMAL
        audioManager.isSpeakerphoneOn = true
    }

    fun openHeadset(audioManager: AudioManager) {
        audioManager.mode = AudioManager.MODE_NORMAL
        audioManager.isSpeakerphoneOn = false
    }
}
