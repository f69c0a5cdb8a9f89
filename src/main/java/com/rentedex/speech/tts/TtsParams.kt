package com.rentedex.speech.tts

/**
 * Voice settings handed to TtsSynthesisServiceApi.setVoiceParams.
 */
class TtsParams
