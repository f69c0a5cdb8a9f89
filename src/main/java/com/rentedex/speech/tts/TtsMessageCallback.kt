/*
 * Lets implementers receive an Android Message with a flag marking whether it reports an error.
 */
package com.rentedex.speech.tts

import android.os.Message

interface TtsMessageCallback {

    fun onMessage(isError: Boolean, msg: Message)
}
