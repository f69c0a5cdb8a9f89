/*
 * Streams text-to-speech through the Tencent flowing synthesizer and plays the returned 16 kHz
 * mono 16-bit PCM on an AudioTrack. init must run first, because it builds the track and stores
 * the context and callback that startSpeaking and the listener rely on. startSpeaking opens one
 * synthesizer session on its first call, appends text to it on later calls, and closes it when
 * speakId is "end". The listener writes each audio chunk to the track, keeps the session's PCM,
 * and reports segment end, session end or failure to the callback as Message objects. stopSpeaking
 * and release cancel the session, while pause and resume act only on the track.
 */
package com.rentedex.speech.tts.tencent

import android.content.BroadcastReceiver
import android.content.Context
import android.content.IntentFilter
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Handler
import android.os.Message
import android.util.Log
import com.google.gson.Gson
import com.rentedex.comi.common.utils.SpeechKeyUtil
import com.rentedex.speech.api.TtsSynthesisServiceApi
import com.rentedex.speech.tts.TtsMessageCallback
import com.rentedex.speech.tts.TtsParams
import com.rentedex.speech.utils.AudioManagerUtil
import com.tencent.cloud.stream.tts.FlowingSpeechSynthesizer
import com.tencent.cloud.stream.tts.FlowingSpeechSynthesizerListener
import com.tencent.cloud.stream.tts.FlowingSpeechSynthesizerRequest
import com.tencent.cloud.stream.tts.SpeechSynthesizerResponse
import com.tencent.cloud.stream.tts.core.utils.AAILogger
import com.tencent.cloud.stream.tts.core.utils.ByteUtils
import com.tencent.cloud.stream.tts.core.utils.Ttsutils
import com.tencent.cloud.stream.tts.core.ws.Credential
import com.tencent.cloud.stream.tts.core.ws.SpeechClient
import java.nio.ByteBuffer
import java.util.UUID

/**
 * One instance holds at most one live synthesizer session at a time, in synthesizer, and replaces
 * it only when startSpeaking finds it missing or closed.
 */
class TencentTtsSynthesisInterfaceImpl : TtsSynthesisServiceApi {

    private val TAG = "TencentTtsSynthesisInterfaceImpl"

    var audioTrack: AudioTrack? = null
    /**
     * Shared by the AudioTrack, the synthesis request and the WAV conversion, so the track plays
     * at the same rate the request asks the service to produce.
     */
    private val SAMPLE_RATE: Int = 16000
    private var speed: Float = 1.0f
    private var volume: Float = 0f
    /**
     * Default used until startSpeaking reads speechConfig, and also the fallback when that config
     * lacks a numeric voiceType.
     */
    private var voiceType: Int = 502003
    private val token: String = "your-token"
    private lateinit var context: Context
    private var audioManager: AudioManager? = null
    private var headsetReceiver: BroadcastReceiver? = null
    private var synthesizer: FlowingSpeechSynthesizer? = null // Declare the speech synthesizer
    private var listener: FlowingSpeechSynthesizerListener? = null // Declare the synthesizer listener
    /**
     * One client is reused for every session's FlowingSpeechSynthesizer.
     */
    val proxy = SpeechClient()

    private lateinit var callback: TtsMessageCallback
    private lateinit var backMessage: Message

    companion object {
        @Volatile
        private var instance: TencentTtsSynthesisInterfaceImpl? = null

        fun getInstance(): TencentTtsSynthesisInterfaceImpl {
            return instance ?: synchronized(this) {
                instance ?: TencentTtsSynthesisInterfaceImpl().also { instance = it }
            }
        }
    }



    override fun init(context: Context, handler: Handler, callback: TtsMessageCallback) {
        volume = volume
        speed = speed
        voiceType = voiceType
        // Minimum buffer the platform reports for 16 kHz mono 16-bit output; MODE_STREAM then lets
        // chunks be written as they arrive instead of loading one static clip.
        val bufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT)
        audioTrack = AudioTrack(
            AudioManager.STREAM_MUSIC,
            SAMPLE_RATE,
            AudioFormat.CHANNEL_OUT_MONO,
            AudioFormat.ENCODING_PCM_16BIT,
            bufferSize,
            AudioTrack.MODE_STREAM
        )

        this.context = context
        this.callback = callback



        // Initialize AudioManager
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        AudioManagerUtil.initSpeaker(audioManager)

        val filter = IntentFilter("android.intent.action.HEADSET_PLUG")
    }

    override fun init(context: Context, handler: Handler) {

    }

    override fun setVoiceParams(params: TtsParams) {

    }
    fun speaking(text: String) {

    }

    /**
     * Deletes every match of emojiRegex from the input; startSpeaking runs it before logging and
     * before any text reaches the synthesizer.
     */
    fun removeEmojis(input: String): String {
        val emojiRegex =
            ""
        return input.replace(emojiRegex.toRegex(), "")
    }

    override fun startSpeaking(text: String, speakId: String) {


        var data: String? = text
        Log.i(TAG, "" + text)
        data = removeEmojis(data!!)
        Log.i(TAG, "播报新的字符串$data")

        // With speakId "end" the text is the last chunk: it is pushed only when non-empty, then
        // stop() asks the open session to finish. If there is no open session, the text is dropped
        // and nothing is started.
        if("end".equals(speakId)){
            if (synthesizer != null && !synthesizer?.state?.name.equals("STATE_CLOSED")) {
                try {
                    Log.d("TencentSpeechSynthesis", "" + this.hashCode() + "speaktext" + data)
                    if(data.length > 0){
                        synthesizer?.process(data)
                    }
                    synthesizer?.stop()
                } catch (e:Exception){
                    Log.e("TencentSpeechSynthesis", "" + e.message)
                }
            }
        }else{
            // Any other speakId appends to an open session and returns early; only when there is
            // no session, it is closed, or process throws does control fall through to open a new
            // one.
            if (synthesizer != null && !synthesizer?.state?.name.equals("STATE_CLOSED")) {
                try {
                    if (data.length > 0) {
                        synthesizer?.process(data)
                    }
                    return
                } catch (e: Exception) {
                    Log.e("TencentSpeechSynthesis", "" + e.message)
                }
            }
            // 打印speakId
            Log.d("TencentSpeechSynthesis", "" + speakId + "speaktext" + data)

            // Credentials and voice come from the stored speechConfig map; a missing map leaves
            // appId, secretId and secretKey null.
            val speechConfig = SpeechKeyUtil.getAppKey(context.applicationContext, "speechConfig") as Map<String, String>?
            val appId = speechConfig?.get("appId")
            val secretId = speechConfig?.get("secretId")
            val secretKey = speechConfig?.get("secretKey")
            // Parsed through Double so a value such as "101001.0" still yields 101001; a missing
            // or non-numeric value falls back to 502003.
            voiceType = speechConfig?.get("voiceType")?.toDoubleOrNull()?.toInt() ?: 502003


            // The track starts before the session so the first chunk can play as soon as
            // onAudioResult writes it.
            audioTrack?.play()

            val credential = Credential(appId, secretId, secretKey, token)

            val request = FlowingSpeechSynthesizerRequest()
            request.volume = 0f
            request.speed = 0f
            request.codec = "pcm"
            request.sampleRate = SAMPLE_RATE
            request.voiceType = voiceType
            request.enableSubtitle = true //控制是否返回分段的语音合成结果。
            request.emotionCategory = "neutral" //合成音频的情感

            request.emotionIntensity = 100
            // A fresh UUID per session; the same id is later passed to the WAV conversion.
            request.sessionId = UUID.randomUUID().toString()


            // A new listener is built per session, so audio starts empty and holds only this
            // session's PCM.
            listener = object : FlowingSpeechSynthesizerListener() {
                private var audio = ByteArray(0)

                override fun onSynthesisStart(response: SpeechSynthesizerResponse) {
                    val text = String.format(
                        "%s session_id:%s, %s",
                        "onSynthesisStart", response.sessionId, Gson().toJson(response)
                    )
                    Log.d("TencentSpeechSynthesis", text)
                    updateMsg(text)
                }

                override fun onSynthesisEnd(response: SpeechSynthesizerResponse) {
                    val text = String.format(
                        "%s session_id:%s, %s",
                        "onSynthesisEnd", response.sessionId, Gson().toJson(response)
                    )
                    Log.d("TencentSpeechSynthesis", text)
                    updateMsg(text)
                    //广播发言结束
                    backMessage = Message()
                    // what 6 carries the session id to the callback as end of speech;
                    // onSynthesisFail sends the same code for response code 20002.
                    backMessage.obj = response.sessionId
                    backMessage.what = 6
                    callback.onMessage(false, backMessage)
                    Log.i("TencentSpeechSynthesis", "整体合成完成" + response.sessionId)
                    // codec is set to pcm above on the same local request, so this branch runs on
                    // each successful end: the collected PCM goes with the sample rate and session
                    // id to Ttsutils.responsePcm2Wav, its returned path is logged, then the track
                    // stops.
                    if (request.codec == "pcm") {

                        AAILogger.d(
                            "TencentSpeechSynthesis",
                            "audio file path: " + Ttsutils.responsePcm2Wav(
                                context,
                                SAMPLE_RATE,
                                audio,
                                request.sessionId
                            )
                        )
                        audioTrack?.stop()
                    }
                }

                override fun onTextResult(response: SpeechSynthesizerResponse) {
                    val text = String.format(
                        "%s session_id:%s, %s",
                        "onTextResult", response.sessionId, Gson().toJson(response)
                    )
                    AAILogger.d("TencentSpeechSynthesis", text)
                    Log.i("TencentSpeechSynthesis", "一个片段完成" + response.sessionId)
                    backMessage = Message()
                    backMessage.obj = response.sessionId
                    // what 5 marks one finished segment with its session id, distinct from 6 for
                    // the whole session.
                    backMessage.what = 5
                    callback.onMessage(false, backMessage)
                }

                override fun onAudioResult(buffer: ByteBuffer) {
                    // Copies the remaining bytes out of the buffer and advances its position, so
                    // the data outlives the callback's buffer.
                    val bytes = ByteArray(buffer.remaining())
                    buffer[bytes]
                    Log.d(
                        FlowingSpeechSynthesizerListener.TAG,
                        "tts 播放器write当前线程ID: " + Thread.currentThread()
                            .getId() + "" + listener.hashCode()
                    )
                    // audioTrack 播放pcm音频
                    audioTrack?.write(bytes, 0, bytes.size)
                    // In stream mode write blocks until the track accepts the bytes, so this
                    // callback is paced by playback; the chunk is then added to audio for the
                    // end-of-session file.
                    audio = ByteUtils.concat(audio, bytes)
                }

                override fun onSynthesisCancel() {

                    updateMsg("onSynthesisCancel")
                }

                override fun onSynthesisFail(response: SpeechSynthesizerResponse) {

                    val text = String.format(
                        "%s session_id:%s, %s",
                        "onSynthesisFail", response.sessionId, Gson().toJson(response)
                    )
                    AAILogger.d("TencentSpeechSynthesis", text)
                    // Code 20002 is reported as a normal end of speech, not an error. Every other
                    // failure reaches the callback with error true, what set to the response code,
                    // and obj set to a display text.
                    if (response.code != null && response.code == 20002) {
                        //广播发言结束
                        backMessage = Message()
                        backMessage.obj = response.sessionId
                        backMessage.what = 6
                        callback.onMessage(false, backMessage)
                    } else {
                        callback.onMessage(true, Message().apply {
                            what = response.code
                            // Three message substrings and code 3022 share one text; codes 10002,
                            // 10007 and 10008 get fixed texts; 10003 and any other code pass the
                            // service message through unchanged.
                            obj = when {
                                response.message?.contains(".NoFreeAccount") == true ->
                                    "免费资源包已用尽，请购买资源包或开通后付费"
                                response.message?.contains("AccountArrears") == true ->
                                    "免费资源包已用尽，请购买资源包或开通后付费"
                                response.message?.contains("PkgExhausted") == true ->
                                    "免费资源包已用尽，请购买资源包或开通后付费"
                                response.code == 3022 ->
                                    "免费资源包已用尽，请购买资源包或开通后付费"
                                response.code?.toString() == "10002" ->
                                    "账号当前调用并发超限"
                                response.code.toString() == "10003" ->
                                    "${response.message}"
                                response.code.toString() == "10007" ->
                                    "语音接口异常:输入文本超过最大长度限制，无法接收文本"
                                response.code.toString() == "10008" ->
                                    "语音接口异常:输入文本包含非法字符"
                                else ->
                                    "${response.message}"
                            }
                        })
                    }
                    updateMsg(text)
                }
            }

            try {


                // Built with the listener above, so every event of this session is delivered to
                // that listener.
                synthesizer = FlowingSpeechSynthesizer(proxy, credential, request, listener)

                val start = System.currentTimeMillis()

                synthesizer?.start()

                Log.i("TencentSpeechSynthesis", "" + data)
                    // The first chunk is sent right after start, and the calling thread then
                    // blocks for 500 ms; later chunks reach this session through the early-return
                    // branch above.
                    synthesizer?.process(data)
                    Thread.sleep(500)
                val end = System.currentTimeMillis()
            } catch (e: Exception) {
                Log.i("TencentSpeechSynthesis", "" + e.message)
                // A non-numeric app id reports an empty text; any other failure its message.
                callback.onMessage(true, Message().apply {
                    // what -1 marks a local failure while opening the session, as distinct from
                    // the service codes forwarded by onSynthesisFail.
                    what = -1
                    obj = if (e.message?.contains("For input string") == true) "" else "" + e.message
                })
            }
        }
    }

    /**
     * Notifies the callback first, with obj "2432" and what left at its default of 0, then stops
     * the track and cancels and stops the session. Clearing synthesizer makes the next non-"end"
     * startSpeaking open a new session instead of appending. If init has not run, reading callback
     * throws, the catch logs it and nothing is stopped.
     */
    override fun stopSpeaking() {
        try {
            backMessage = Message()
            backMessage.obj = "2432"
            callback!!.onMessage(false, backMessage)


            // 停止音频播放
            audioTrack?.stop()
            // 停止语音合成器
            synthesizer?.cancel()
            synthesizer?.stop()
            // 释放资源
            synthesizer = null
        } catch (e: Exception) {
            Log.e("TencentSpeechSynthesis", "synthesizer stop exception: $e")
        }
    }

    override fun pauseSpeaking() {
        // Only playback pauses; the synthesizer is not touched, so onAudioResult can still be
        // called while paused.
        audioTrack?.pause()
    }

    override fun resumeSpeaking() {
        audioTrack?.play()
    }

    /**
     * Cancels and stops the session and releases the track; audioTrack keeps its released object,
     * so init must run again before speaking.
     */
    override fun release() {
        try {
            // Stop synthesis and release resources
            synthesizer?.cancel()
            synthesizer?.stop()
            audioTrack?.release()
            synthesizer = null
            listener = null
        } catch (e: Exception) {
            Log.e("TencentSpeechSynthesis", e.message.toString())
        }
    }

    override fun canUse(): Boolean {
        // True once init has built the track.
        return audioTrack != null
    }

    /**
     * Only logs; the listener routes its status texts here.
     */
    private fun updateMsg(msg: String) {
        Log.i("TencentSpeechSynthesis", msg)
    }
}
