package com.rentedex.speech.asr.tencent

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.audiofx.AcousticEchoCanceler
import com.tencent.aai.audio.data.PcmAudioDataSource
import com.tencent.aai.exception.ClientException

/**
 * Microphone PCM for the Tencent recognizer: 16 kHz mono 16-bit from an AudioRecord, opened on
 * start and released on stop. With AEC on it records the voice-communication source through an
 * AcousticEchoCanceler where the device has one. Saving to files is left to the recognizer's
 * listener (isSaveAudioRecordFiles only records the caller's choice).
 */
class DemoAudioRecordDataSource(
    val isSaveAudioRecordFiles: Boolean,
    context: Context?
) : PcmAudioDataSource {

    private var audioRecord: AudioRecord? = null
    private var echoCanceler: AcousticEchoCanceler? = null
    private var aecEnabled = false

    fun enableAEC(enable: Boolean) {
        aecEnabled = enable
    }

    @SuppressLint("MissingPermission")
    @Throws(ClientException::class)
    override fun start() {
        val minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT)
        val source = if (aecEnabled) MediaRecorder.AudioSource.VOICE_COMMUNICATION else MediaRecorder.AudioSource.MIC
        val record = AudioRecord(
            source, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
            maxOf(minSize, FRAME_SAMPLES * 2 * 4)
        )
        // Without the microphone permission, or with the microphone busy, it stays uninitialized.
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            throw ClientException("AudioRecord could not be initialized")
        }
        if (aecEnabled && AcousticEchoCanceler.isAvailable()) {
            echoCanceler = AcousticEchoCanceler.create(record.audioSessionId)?.apply { enabled = true }
        }
        record.startRecording()
        audioRecord = record
    }

    override fun read(audioPcmData: ShortArray, length: Int): Int {
        return audioRecord?.read(audioPcmData, 0, length) ?: -1
    }

    override fun stop() {
        audioRecord?.let {
            it.stop()
            it.release()
        }
        audioRecord = null
        echoCanceler?.release()
        echoCanceler = null
    }

    override fun maxLengthOnceRead(): Int = FRAME_SAMPLES

    companion object {
        private const val SAMPLE_RATE = 16000

        // 40 ms at 16 kHz.
        private const val FRAME_SAMPLES = 640
    }
}
