/*
 * Runs a voice call with an assistant: speech recognition turns what the user says into text, the
 * text is posted to a streaming chat endpoint, and the streamed reply text is split into sentences
 * and handed to speech synthesis while a web view mirrors the conversation. Control loops between
 * the two view models: when playback finishes, the TTS callback restarts listening, and when
 * recognition ends, the ASR callback stops listening and starts a new request. Shared flags such
 * as isFirstSpeech, isInterrupt and voiceStart, plus the tags on tvBottom, tvPrompt and iBtnMic,
 * carry state between these callbacks. Nothing speaks or listens until the microphone permission
 * is granted, because the grant is what sets up both view models.
 */
package com.rentedex.collie

import android.content.BroadcastReceiver
import android.content.Intent
import android.media.AudioManager
import android.media.AudioRecord
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.rentedex.collie.databinding.VoiceCallActivityBinding
import com.rentedex.collie.enums.PermissionTypeEnum
import com.rentedex.collie.ui.main.InputWebActivity
import com.rentedex.collie.ui.speech.AsrViewModel
import com.rentedex.collie.ui.speech.TtsViewModel
import com.rentedex.collie.util.FileWriterUtil
import com.rentedex.collie.util.H5SenderUtil
import com.rentedex.collie.util.PermissionUtil
import com.rentedex.collie.util.VoiceCallUtil
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.android.toJson
import com.rentedex.comi.common.fragment.ConfirmDialogFragment
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.common.viewmodel.LogoutLiveData
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.comi.http.util.OkHttpUtil
import com.rentedex.speech.asr.AsrCallback
import com.rentedex.speech.tts.TtsMessageCallback
import dagger.hilt.android.AndroidEntryPoint
import java.io.File
import java.util.regex.Pattern
import kotlin.math.log10
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Call
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

@AndroidEntryPoint
class VoiceCallActivity : Hilt_VoiceCallActivity(), ActivityCompat.OnRequestPermissionsResultCallback {

    private var audioRecord: AudioRecord? = null
    private lateinit var binding: VoiceCallActivityBinding

    companion object {
        /**
         * Kept in the companion, so every instance of the activity shares it. It is set when the
         * recognizer reports speech start and cleared on speech end, on an empty error and when a
         * request is sent; onVolumeCode draws amplitude only while it is true.
         */
        var voiceStart = false
        /**
         * Id of the most recent sentence sent to TTS, an 11-digit random string. Whole-message
         * replies (messageType 1) reuse it instead of generating a new one, and as a companion
         * field it outlives a single activity instance.
         */
        private var speakLastId = ""
    }

    /**
     * Reset to 0 each time speechContent hands text to TTS.
     */
    var speechNum = 0
    var speechSize = 0
    /**
     * The single streaming request in flight. streamChat cancels it before replacing it and onStop
     * cancels it; it is lateinit, so every use checks isInitialized first.
     */
    private lateinit var call: Call

    /**
     * Counts sentence boundaries found in the current stream and is reset to 0 when a finish
     * message arrives.
     */
    private var streamCount = 0

    //标记是否已完成流式返回
    private var streamFinished = false

    //是否进行了语音打断
    private var isInterrupt = false

    /**
     * Local mirror of the mute toggle. The system microphone mute is set from it in initView, on
     * each mic tap and in onRestart, while onStop forces the system mute off.
     */
    private var isMicMuted = false
    private var headsetReceiver: BroadcastReceiver? = null
    private var isHeadsetConnected = false
    //向H5发送消息的工具类
    private var sender: H5SenderUtil? = null
    private val ttsViewModel: TtsViewModel by viewModels()
    private val asrViewModel: AsrViewModel by viewModels()
    val gson = Gson()
    val TAG = "VoiceCallActivity"

    //读本地文件，流式返回语音播放
    private var readLocalFile = false
    var internalCacheDir: File = BaseApplication.getInstance().cacheDir
    var fileName = "recording_tmp.pcm"
    var filePath: String = File(internalCacheDir, fileName).absolutePath

    //是否是首次播报（打招呼）
    private var isFirstSpeech = true

    /**
     * Returned to the caller in the result intent. It takes the sessionId extra when one was
     * passed, otherwise the aiSessionId reported by the stream, and stays empty if neither
     * arrives.
     */
    private var sessionId = ""

    private val processedVoice = arrayListOf<Any>()

    //调试标识
    private val isDebug = true

    //提示文字处于思考状态时的tag
    private val THINK_TAG = 1

    /**
     * Accumulates messageType 5 delta text until a sentence terminator arrives. Only the tail
     * after the last terminator is kept between deltas, and a finish message speaks whatever
     * remains.
     */
    private val buffer = StringBuilder()

    /**
     * Zero-width lookbehind: it matches the empty position right after any full-width or ASCII
     * terminator, so matcher.end() is the index just past the terminator and no characters are
     * consumed.
     */
    private val sentenceEndRegex = Pattern.compile("(?<=[。！？!?])") // 匹配句子结束符后的位置


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = VoiceCallActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // tvBottom's tag selects what a tap does: 0 lets a tap interrupt playback, and 1, set
        // while it shows the thinking text in text mode, makes the tap do nothing.
        binding.tvBottom.tag = 0
        // Only requests the microphone permission here. TTS and ASR are set up from the grant
        // callback, which touches binding, so binding must be inflated first.
        initLongChat()
        initView()

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                backDialog()
            }
        })
        // Created after initView has started loading the web view, and released in onDestroy.
        sender = H5SenderUtil(applicationContext, binding.callWebview)
        //清理调试用的文件
        VoiceCallUtil.clearFiles(isDebug, readLocalFile, applicationContext)
        // If no TTS provider can be set, the activity shows a toast and finishes.
        try {
            ttsViewModel.setTtsProvider(applicationContext)
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
            val string = getString(R.string.no_speech_key)
            ToastUtil.showToast(string)
            finish()
        }
    }

    private fun initView() {
        //调试模式下，点击跳转到输入H5代码页面
        if (isDebug) {
            binding.tvTest.setOnClickListener {
                val intent = Intent(baseContext, InputWebActivity::class.java)
                startActivity(intent)
            }
        }

        // The mic click listener below captures this same AudioManager. The system mute starts
        // from isMicMuted, which is false on a fresh activity.
        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        initSpeaker(audioManager)
        audioManager.isMicrophoneMute = isMicMuted

        // 语音/文字转换图标点击
        binding.ivChangeText.setOnClickListener {
            //重置打断按钮状态
            binding.tvBottom.tag = 0
            binding.llText.visibility = View.VISIBLE
            binding.llCall.visibility = View.GONE
            //如果状态在思考，则重新显示状态
            if (binding.tvPrompt.tag == THINK_TAG) {
                val string = getString(R.string.voice_comi_think)
                setTimerViewText(binding.tvBottom, string)
            }
        }
        // 小头像点击
        binding.ivSmallAvatar.setOnClickListener {
            // Leaving text mode hides tvBottom only if it was showing the thinking text (tag 1),
            // and resets the tag so the next tap can interrupt.
            if (binding.tvBottom.tag == 1) {
                binding.tvBottom.tag = 0
                setViewDisplay(binding.tvBottom, View.INVISIBLE)
            }
            binding.llCall.visibility = View.VISIBLE
            binding.llText.visibility = View.GONE
        }
        binding.callWebview.initBridge(this)
        binding.callWebview.loadUrl(UrlConfigManager.getFullUrl("callWebview", this))
        // 挂断电话，把sessionId回传给上个页面
        binding.btnEndCall.setOnClickListener {
            // 创建结果数据
            val resultData = Intent().apply {
                putExtra("result_data_key", sessionId)
            }
            // Same result as confirming the back dialog: the call's sessionId under
            // result_data_key, with result code 10002.
            setResult(10002, resultData)
            Log.d(TAG, "关闭打电话sessionid" + sessionId)
            finish()
        }
        // 麦克风开启关闭
        binding.iBtnMic.setOnClickListener {
            isMicMuted = !isMicMuted
            // 控制系统麦克风
            audioManager.isMicrophoneMute = isMicMuted

            // 更新UI
            updateMicUI(binding.iBtnMic)
            // Muting stops recognition and hides the waveform. Unmuting cuts any playback and
            // calls restoreTalk, which restarts listening because updateMicUI has just set the tag
            // to mic_open.
            if (isMicMuted) {
                stopASR()
                setViewDisplay(binding.ivWaveform, View.INVISIBLE)
                var string = getString(R.string.voice_mic_close)
                setTimerViewText(binding.tvOpt, string, 2000)
            } else {
                ttsViewModel.stopSpeaking()
                setViewDisplay(binding.tvBottom, View.INVISIBLE)
                restoreTalk()
                var string = getString(R.string.voice_mic_open)
                setTimerViewText(binding.tvOpt, string, 2000)
            }
        }
        // 打断按钮点击
        binding.tvBottom.setOnClickListener {
            //tag不为1时才触发打断
            if (binding.tvBottom.tag != 1) {
                //点击主动打断，设置isInterrupt 不再回调播放完成
                isInterrupt = true
                // Tells the web view the current answer is over: contentData is the JSON of an
                // empty content with finish 1, sent as type 3 and URL-encoded. onStop sends the
                // identical message.
                var data = HashMap<String, Any>()
                data["content"] = ""
                data["finish"] = 1
                var msgData = HashMap<String, Any>()
                val msgDataJson = data.toJson()
                msgData["contentData"] = msgDataJson
                msgData["type"] = 3
                runOnUiThread {
                    binding.callWebview.jsEvent(
                        "callContent", Uri.encode(msgData.toJson(), "UTF-8"), null
                    )
                }
                // Discards buffered sentence text and the sender's queue and stops TTS before
                // listening resumes. isInterrupt stays true, so onSuccess drops later stream
                // chunks until the next recognized utterance resets it.
                clearStream()
                sender?.clear()
                ttsViewModel.stopSpeaking()
                Log.d(TAG, "点击了打断")
                setViewDisplay(binding.tvBottom, View.INVISIBLE)
                restoreTalk()
            }
        }
    }

    //初始化声音输出。如果有有线耳机或蓝牙，使用耳机模式，否则使用手机扬声器
    private fun initSpeaker(audioManager: AudioManager) {
        if (!audioManager.isWiredHeadsetOn && !audioManager.isBluetoothScoOn) {
            //打开手机扬声器
            VoiceCallUtil.openSpeaker(audioManager)
        } else {
            //打开耳机模式
            VoiceCallUtil.openHeadset(audioManager)
        }
    }

    //打开播放
    private fun startBaiduTTS() {
        //先关闭话筒
        stopASR()
    }

    //关闭话筒，开始播放语音
    private fun stopASR() {
        // Errors while stopping are logged and swallowed, so callers such as onStop and the
        // failure handler carry on. abandonAudioFocus releases the transient focus requested when
        // listening starts.
        try {
            Log.i(TAG, "停止了说话，开始合成语音")
            asrViewModel.stopListening()
            setViewDisplay(binding.tvBottom, View.INVISIBLE)
            val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
            audioManager.abandonAudioFocus(null)
        } catch (e: Exception) {
            Log.e(TAG, "语音停止报错：${e.message}")
        }
    }

    //开始语音识别
    private fun startBaiduASR() {
        Log.i(TAG, "停止了合成，获取说话的相关权限")
        //设置打断按钮文字
        val tvBottom = binding.tvBottom
        val string = getString(R.string.voice_interrupt)
        // The interrupt label is written while tvBottom is hidden, so it reads correctly the next
        // time speechContent shows the button.
        setTimerViewText(tvBottom, string)
        //隐藏打断按钮
        setViewDisplay(binding.tvBottom, View.INVISIBLE)
        //如果不是首次播报，显示波形图
        if (!isFirstSpeech) {
            setViewDisplay(binding.ivWaveform, View.VISIBLE)
        }
        val audioManager = getSystemService(AUDIO_SERVICE) as AudioManager
        // Requests transient focus on the music stream before listening; stopASR abandons it.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT)

        asrViewModel.startListening()
    }

    //恢复通话状态，麦克风未关闭时重新开始识别
    private fun restoreTalk() {
        val string = getString(R.string.voice_call_prompt_voice)
        setPrompt(string)
        setViewDisplay(binding.ivWaveform, View.VISIBLE)
        // Recognition restarts only while the mic button's tag is not close_mic. updateMicUI keeps
        // that tag in step with isMicMuted.
        if (binding.iBtnMic.tag != R.drawable.close_mic) {
            startBaiduASR()
        }

    }

    private fun initLongChat() {
        // Also called from onVolumeExit, so the permission request, and the setup that follows its
        // grant, can run again.
        voiceStart = false
        initPermission()
    }

    //设置控件文字并显示，time大于0时延时清空文字
    fun setTimerViewText(view: TextView, text: String, time: Long = 0, tag: Int = -1) {
        view.visibility = View.VISIBLE
        view.text = text
        // -1 means keep the view's current tag.
        if (tag != -1)
            view.tag = tag
        if (time > 0) {
            // The posted clear does not check what the view shows by then. Only tv_opt is also
            // hidden after clearing.
            Handler(Looper.getMainLooper()).postDelayed({
                view.text = ""
                if (view.id == R.id.tv_opt)
                    view.visibility = View.GONE
            }, time)
        }
    }

    //设置某些控件是否显示，主要是波浪
    fun setViewDisplay(view: View, display: Int) {
        if (view == binding.ivWaveform) {
            // Showing the waveform is refused while the mic button is muted. Hiding it, or
            // changing any other view, always goes through.
            if (binding.iBtnMic.tag == R.drawable.close_mic && display == View.VISIBLE) {
                Log.d(TAG, "设置播报条形图，但是麦克风关闭中....  不显示")
                return
            }
        }
        view.visibility = display
    }

    //语音播放器播放内容
    fun speechContent(content: String, changePromptText: Boolean, speakId: String) {

        if (isDebug) {
            FileWriterUtil.writeToFile(applicationContext, "speechContent.txt", content, true, true)
        }
        Log.i(TAG, "speechContent 播放文本收到播放的内容：${content} | speakId:${speakId}")
        //过滤不需要播报的内容
        val handledContent: String = VoiceCallUtil.filterOutBlocks(content, applicationContext)
        Log.i(TAG, "speechContent 播放文本收到播放的内容过滤后：${handledContent} | speakId:${speakId}")
        //调试时将过滤后的内容保存到文件中
        if (isDebug) {
            FileWriterUtil.writeToFile(baseContext, "speechContentFilter.txt", handledContent, true, true)
        }
        // Text goes to TTS before the UI updates. The UI part runs through runOnUiThread, so this
        // can be called from any thread.
        ttsViewModel.startSpeaking(handledContent, speakId)
        speechNum = 0
        runOnUiThread {
            // changePromptText is false only for the greeting and its empty follow-up, so the
            // answering label and the text-mode handling apply only to replies.
            if (changePromptText) {
                //文字模式下隐藏打断按钮
                if (binding.llText.visibility == View.VISIBLE) {
                    binding.tvBottom.tag = 0
                    setViewDisplay(binding.tvBottom, View.INVISIBLE)
                }
                val string = getString(R.string.voice_answer)
                setTimerViewText(binding.tvPrompt, string)
            }
            //设置打断按钮文字
            val string = getString(R.string.voice_interrupt)
            setTimerViewText(binding.tvBottom, string)
            //显示文本框的下面打断按钮
            setViewDisplay(binding.tvBottom, View.VISIBLE)
        }
    }

    //初始化语音合成
    fun initSpeechTTS() {
        // The handler consumes every message by returning true; state changes arrive through the
        // TtsMessageCallback below.
        val handler = Handler(Looper.getMainLooper()) { msg ->
            true
        }
        Log.i(TAG, "语音初始化looper" + Looper.getMainLooper())
        ttsViewModel.init(this, handler, object : TtsMessageCallback {
            override fun onMessage(isError: Boolean, msg: Message) {
                // A TTS error ends the call: the message is shown as a toast and the activity
                // finishes.
                if (isError) {
                    Log.e(TAG, "语音初始化失败")
                    runOnUiThread {
                        ToastUtil.showLongToast(msg.obj.toString())
                        finish()
                    }
                } else {
                    //为防止多次点击打断，isInterrupt=true时，不初始化asr

                    if (msg.what != 5 || isInterrupt) {
                        // Only what == 6, which is logged as playback complete, acts here. It
                        // restarts listening unless the mic is muted or an interrupt is pending,
                        // then clears the sentence buffer.
                        if (msg.what == 6) {
                            Log.d(TAG, "播放完成，重置ASR当前片段ID：${speakLastId}")
                            runOnUiThread {
                                //接受到播放完成的回调后开启话筒，如果是打开话筒状态
                                if (binding.iBtnMic.tag != R.drawable.close_mic && !isInterrupt) {
                                    startBaiduASR()
                                }
                            }
                            //清空流队列
                            clearStream()
                        }
                    }
                }
            }
        })


    }

    //清空播放内容缓存
    fun clearStream() {
        processedVoice.clear()
        buffer.clear()
    }

    //h5直接发送给客户端的文字，app独立播放语音
    fun h5SpeechContent(strContent: String) {
        // Follows the same path as a recognized utterance in onStatusFinished: stop current
        // speech, send the text to the chat stream, stop listening and echo the text to the web
        // view as type 1. Unlike that path, it leaves isInterrupt as it is.
        ttsViewModel.stopSpeaking()
        streamChat(strContent)
        startBaiduTTS()
        var msgData = HashMap<String, Any>()
        msgData["contentData"] = strContent
        msgData["type"] = "1"
        voiceStart = false
        runOnUiThread {
            binding.callWebview.jsEvent(
                "callContent", Uri.encode(msgData.toJson(), "UTF-8"), null
            )
        }
        Log.i(TAG, "H5调用app显示文本:" + strContent)
    }

    fun initSpeechASR() {

        val asrMessageCallback=object : AsrCallback{
            override fun onStatusFinished(content: String) {
                // Recognition results during the greeting are discarded; only the waveform is
                // shown.
                if (isFirstSpeech) {
                    //如果是首次播报，只显示波形图
                    setViewDisplay(binding.ivWaveform, View.VISIBLE)
                    return
                }
                // A new utterance ends any interrupt, so stream chunks are accepted again and
                // playback completion can restart listening.
                isInterrupt = false
                startBaiduTTS()
                streamChat(content.toString())
                var msgData = HashMap<String, Any>()
                msgData["contentData"] = content
                msgData["type"] = "1"
                voiceStart = false
                runOnUiThread {
                    binding.callWebview.jsEvent(
                        "callContent", Uri.encode(msgData.toJson(), "UTF-8"), null
                    )
                }
                Log.i(TAG, "开始播放语音:" + content)
            }

            override fun onStatusReady() {
                val handler = Handler(Looper.getMainLooper())

                // Runs 500 ms after the recognizer reports ready. It stops listening and queues
                // the greeting with a fresh id, then an empty text with id end, the same id a
                // finished stream uses.
                handler.postDelayed({
                    if (isFirstSpeech) {
                        //初始化第一句打招呼
                        val string = getString(R.string.voice_call_prompt_voice)
                        setPrompt(string)
                        speakLastId = generate11DigitRandomNumber()
                        Log.d(TAG, "首次播放添加序列号" + speakLastId)
                        startBaiduTTS()
                        val greeting = getString(R.string.voice_call_prompt_voice)
                        speechContent(greeting, false, speakLastId)
                        speechContent("", false, "end")
                        //ai回答消息处理完成
                        streamFinished = true
                        setViewDisplay(binding.ivWaveform, View.INVISIBLE)
                        //首次招呼播放后，标记为非首次
                        if (isFirstSpeech) {
                            isFirstSpeech = false
                        }
                    }
                }, 500)
            }

            override fun onVolumeCode(volume: Int) {
                Log.d(TAG, "声音：${volume}" + "sdk识别到了声音：${voiceStart}")
                if (voiceStart) {
                    Log.d(TAG, "声音显示声波")
                    // 转换为dB（分贝），标准公式：dB = 20 * log10(A/Aref) ≈ 20*log10(volume/32767)，再加100偏移
                    val dB = 20 * log10(volume / 32767.0f) + 100
                    runOnUiThread {
                        binding.ivWaveform.setAmplitude(dB)
                    }
                } else {
                    Log.d(TAG, "声音不显示声波")
                    runOnUiThread {
                        binding.ivWaveform.setAmplitude(0f)
                    }
                }
            }

            override fun onVoiceStart() {
                // During the greeting, only the flag is set, on the callback's thread. Otherwise
                // the flag and the UI change together on the main thread.
                if (isFirstSpeech) {
                    // 首次播报时只记录开始说话，不显示波形图
                    Log.d(TAG, "声音：开始说话")
                    voiceStart = true
                    return
                } else {
                    Log.d(TAG, "声音：开始说话1")
                    runOnUiThread {
                        binding.ivWaveform.setAmplitude(0f)
                        voiceStart = true
                        val string = getString(R.string.voice_listen)
                        setTimerViewText(binding.tvPrompt, string)
                        setViewDisplay(binding.ivWaveform, View.VISIBLE)
                    }
                }
            }

            override fun onVoiceEnd() {
                Log.d(TAG, "声音：结束说话")
                // An end of speech that arrives while an interrupt is pending consumes the flag
                // and shows no thinking state.
                if (isFirstSpeech || isInterrupt) {
                    isInterrupt = false
                    return
                }
                runOnUiThread {
                    binding.ivWaveform.setAmplitude(0f)
                    voiceStart = false

                    //显示打断
                    if (binding.llText.visibility == View.VISIBLE) {
                        binding.tvBottom.tag = 1
                        setViewDisplay(binding.tvBottom, View.VISIBLE)
                        val string = getString(R.string.voice_comi_think)
                        setTimerViewText(binding.tvBottom, string)
                    } else {
                        binding.tvBottom.tag = 0
                    }
                    val string = getString(R.string.voice_think)
                    // THINK_TAG on tvPrompt is how the switch to text mode knows to show the
                    // thinking label again.
                    setTimerViewText(binding.tvPrompt, string, tag = THINK_TAG)
                    setViewDisplay(binding.ivWaveform, View.INVISIBLE)
                }
            }

            override fun onError(error: String) {
                ToastUtil.showToast(error)
                // 非首次播报且错误信息为空时，重新开始识别
                if (!isFirstSpeech && error.isEmpty()) {
                    voiceStart = false
                    stopASR()
                    val handler = Handler(Looper.getMainLooper())
                    handler.postDelayed({
                        startBaiduASR()
                    }, 1000)
                }
            }

            override fun onStatusAllFinished(content: String) {

            }


            override fun onVolumeExit() {
                // Re-runs the permission request; a new grant sets up TTS and ASR again through
                // onRequestPermissionsResult.
                initLongChat()
            }
        }
        try {
            // The provider is set before init, and listening starts right after init.
            asrViewModel.setAsrProvider(applicationContext)
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
            val string = getString(R.string.no_speech_key)
            ToastUtil.showToast(string)
            finish()
        }
        asrViewModel.init(baseContext,asrMessageCallback)

        asrViewModel.startListening()


    }

    //读本地流文件播放语音
    fun getStreamContentFiles(): List<File> {
        // 优先使用外部应用专属目录（避免权限问题）
        val directory = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS) ?: filesDir

        // Only files whose names start with streamContent, the name streamChat writes in debug
        // mode, are returned. listFiles gives null for a missing or unreadable directory, which
        // becomes an empty list.
        return directory.listFiles { file ->
            file.name.startsWith("streamContent")
        }?.toList() ?: emptyList()
    }

    //流式语音返回
    fun streamChat(content: String) {
        // Lines are replayed in listing order on the main thread. Each non-blank line goes to
        // onNewStreamData as if it came from the network, and no request is made.
        if (isDebug && readLocalFile) {
            val textFiles = getStreamContentFiles()
            lifecycleScope.launch(Dispatchers.Main) {
                // 逐行回放本地记录的流式数据
                for (file in textFiles) {
                    file.readLines().filter { it.isNotBlank() }.forEach { line ->
                        onNewStreamData(line)
                    }
                }
            }
            return
        }
        // Cleared here and set again when a finish message arrives.
        streamFinished = false
        val callExchangeUrl = UrlConfigManager.getFullUrl("callExchange", this)
        val requestBody = JSONObject()
        // getStringExtra returns null for a missing extra, and toString on null gives the text
        // null, so absent ids are sent as that word.
        requestBody.put("assistantId", intent.getStringExtra("assistantId").toString())
        requestBody.put("assistantCode", intent.getStringExtra("assistantCode").toString())
        requestBody.put("chatSessionId", intent.getStringExtra("chatSessionId").toString())
        requestBody.put("citations", JSONArray())
        if (!TextUtils.isEmpty(getSessionIdStr())) {
            sessionId = getSessionIdStr()
        }
        requestBody.put("sessionId", sessionId)
        requestBody.put("input", content)
        val headers = HashMap<String, String>().apply {
            put("Content-Type", "application/json")
        }
        // Each request cancels and replaces the previous call, so only one stream runs and onStop
        // cancels it.
        if (::call.isInitialized) {
            call.cancel()
        }
        // Each string passed to onSuccess is handed to onNewStreamData as one JSON message. In
        // debug mode it is also appended to streamContent.txt, the file the replay path reads.
        call = OkHttpUtil.postJsonStreamAsync(callExchangeUrl, headers, requestBody.toString(), object : OkHttpUtil.OkHttpCallback<String> {
            override fun onSuccess(strMsg: String?) {
                try {
                    if (strMsg != null) {
                        // Chunks arriving after an interrupt tap are dropped until a new utterance
                        // clears isInterrupt.
                        if (!isInterrupt) {
                            Log.i(TAG, "流式接口返回：${strMsg}")
                            onNewStreamData(strMsg)
                            //把流式返回的数据写入文件，方便后期来mock流式语音播放
                            if (isDebug) {
                                FileWriterUtil.writeToFile(applicationContext, "streamContent.txt", strMsg, true, true)
                            }
                        }
                    }
                } catch (e: JSONException) {
                    Log.e(TAG, "返回报错: ${e.message}")
                    e.printStackTrace()
                    throw RuntimeException(e)
                }
            }

            override fun onFailure(error: String) {
                runOnUiThread {
                    try {
                        // Listening is stopped and then restarted through restoreTalk, so the user
                        // can speak again. An empty error shows a generic message.
                        stopASR()
                        if (TextUtils.isEmpty(error)) {
                            ToastUtil.showToast("服务器开了个小差，请稍后重试")
                        } else {
                            ToastUtil.showToast(error)
                        }
                        restoreTalk()
                    } catch (e: Exception) {
                        Log.e(TAG, "打电话chat返回错误：${e.message}")
                    }
                }

                Log.e(TAG, "打电话chat返回错误：$error")
            }

            override fun onException() {
                Log.e(TAG, "打电话错误：chat返回异常")
                runOnUiThread {
                    ToastUtil.showToast("服务器开了个小差，请稍后重试")
                    restoreTalk()
                }
            }
        })

    }

    //获取上个页面传入的sessionId，未传入时为空字符串
    fun getSessionIdStr(): String {
        var sessionId = intent.getStringExtra("sessionId") ?: ""
        return sessionId
    }

    /**
     * 初始化动态权限申请
     */
    private fun initPermission() {
        PermissionUtil.requestPermission(this, PermissionTypeEnum.MICROPHONE)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Result parsing is delegated to PermissionUtil. A grant sets up TTS before ASR, and a
        // denial leaves both unset.
        PermissionUtil.onRequestPermissionsResult(
            this, requestCode, permissions, grantResults, object : PermissionUtil.PermissionResultCallback {
                override fun onPermissionsGranted(grantedPermissions: List<String>) {
                    // 获得权限后初始化语音合成和识别
                    initSpeechTTS()
                    initSpeechASR()
                }

                override fun onPermissionsDenied(deniedPermissions: List<String>) {

                }
            })
    }

    // 更新麦克风按钮UI
    private fun updateMicUI(btnMic: ImageButton) {
        // The tag written here is read as the mute state by restoreTalk, setViewDisplay, onRestart
        // and the TTS callback.
        val micIconRes = if (isMicMuted) {
            R.drawable.close_mic
        } else {
            R.drawable.mic_open
        }
        btnMic.setImageResource(micIconRes)
        btnMic.tag = micIconRes
    }

    //设置提示文字
    private fun setPrompt(prompt: String) {
        binding.tvPrompt.text = prompt
    }

    override fun onResume() {
        super.onResume()
        // The screen stays on from onResume until onPause clears the flag.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    //页面不可见时结束当前对话
    override fun onStop() {
        super.onStop()
        // Sends the same finish message as an interrupt tap, then cancels the stream, discards
        // buffered text and stops listening and playback. The system mute is turned off while the
        // activity is stopped, and onRestart re-applies isMicMuted.
        var data = HashMap<String, Any>()
        data["content"] = ""
        data["finish"] = 1
        var msgData = HashMap<String, Any>()
        val msgDataJson = data.toJson()
        msgData["contentData"] = msgDataJson
        msgData["type"] = 3
        runOnUiThread {
            binding.callWebview.jsEvent(
                "callContent", Uri.encode(msgData.toJson(), "UTF-8"), null
            )
        }
        if (::call.isInitialized) {
            call.cancel()
        }
        clearStream()
        stopASR()
        (getSystemService(AUDIO_SERVICE) as AudioManager).isMicrophoneMute = false
        ttsViewModel.stopSpeaking()
    }

    override fun onRestart() {
        // Pairs with onStop, which stopped recognition and released the mic mute. Listening
        // resumes only while the mic button is open.
        (getSystemService(AUDIO_SERVICE) as AudioManager).isMicrophoneMute = isMicMuted
        if (binding.iBtnMic.tag != R.drawable.close_mic) {
            startBaiduASR()
        }
        super.onRestart()
    }

    override fun onPause() {
        super.onPause()
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    //页面销毁时释放资源
    override fun onDestroy() {
        super.onDestroy()

        // Speech is stopped before the view models are released, and the web view is destroyed
        // last.
        sender?.release()
        sender = null // 辅助内存回收
        Log.i(TAG, "销毁activity")
        ttsViewModel.stopSpeaking()
        asrViewModel.stopListening()
        asrViewModel.release()
        ttsViewModel.release()
        Log.i(TAG, "销毁activity")

        binding.callWebview.destroy()
    }

    private fun backDialog() {
        val title = getString(R.string.voice_back_dialog_titel)
        val message = getString(R.string.voice_back_dialog_message)
        val dialog = ConfirmDialogFragment.newInstance(
            title, message, false, "", ""
        )

        // 设置对话框监听器
        dialog.setListener(object : ConfirmDialogFragment.NewConversationListener {
            override fun onConfirm(dontAskAgain: Boolean) {
                // 创建结果数据
                val resultData = Intent().apply {
                    // Confirming returns the same result as the end-call button.
                    putExtra("result_data_key", sessionId)
                }
                setResult(10002, resultData)
                Log.d(TAG, "关闭打电话sessionid" + sessionId)
                finish()
            }

            override fun onCancel() {
                dialog.dismiss()
            }
        })

        // 显示对话框
        dialog.show(supportFragmentManager, "NewConversationDialog")
    }

    fun onNewStreamData(strMsg: String) {
        // Gson parses JSON numbers in an untyped map as Double, which is why the checks compare
        // against 2.0, 5.0 and the string 1.0. For example, finish 1 becomes 1.0, and a missing
        // finish becomes null, whose toString is the text null.
        val resultMap: Map<String, Any?> = gson.fromJson(strMsg, object : TypeToken<Map<String, Any?>>() {}.type)
        if (resultMap.containsKey("code")) {
            //code为2.0时通知退出访客模式
            if (resultMap["code"] != null && resultMap["code"].toString() == "2.0") {
                LogoutLiveData.notifyGuestModeOut()
            }
        }

        // The server id is used only when no sessionId extra was passed. Each message carrying a
        // non-null aiSessionId overwrites it.
        if (TextUtils.isEmpty(getSessionIdStr())) {
            //如果上个页面传入的sessionid为空，就用服务器返回的aiSessionId
            if (resultMap.containsKey("aiSessionId")) {
                if (resultMap["aiSessionId"] != null) {
                    sessionId = resultMap["aiSessionId"].toString()
                }
            }
        }
        // Every message, whatever its type, goes to the web view sender before any speech
        // handling.
        sender?.offer(strMsg)
        // Branch order matters: a message whose finish is 1.0 skips both content branches and
        // lands in the finish branch, whatever its messageType.
        if (resultMap["messageType"] == 5.0 && "1.0" != resultMap["finish"].toString()) {
            Log.d(TAG, "流式接口 messageType 5:" + strMsg)

            val content = resultMap["content"]
            if(content is String){
                if (content.isNotEmpty()) {
                    // content is itself a JSON string and is parsed a second time.
                    val data: Map<String, Any?> = gson.fromJson(content, object : TypeToken<Map<String, Any?>>() {}.type)
                    // Expects content to be a JSON object whose choices list has at least one map. An
                    // empty list or another shape is skipped.
                    val choices = data["choices"] as? List<*>
                    val item = choices?.firstOrNull()
                    val item1 = item as? Map<String, Any?>
                    if (item1 != null && item1.containsKey("delta")) {
                        val delta = item1["delta"] as? Map<*, *>
                        val messageData = delta?.get("content")
                        if (messageData != null && !TextUtils.isEmpty(messageData.toString())) {
                            buffer.append(messageData)
                            val textFromSdk = buffer.toString()
                            val matcher = sentenceEndRegex.matcher(textFromSdk)

                            // Example: a buffer holding "Hi! How" gives one match at index 3, so
                            // chunk is "Hi!", lastEnd becomes 2, and the delete leaves " How" to
                            // wait for the next delta.
                            var lastEnd = -1 // 记录最后一个结束位置

                            // 遍历所有匹配的分割点
                            while (matcher.find()) {
                                streamCount++
                                val chunk = textFromSdk.substring(lastEnd + 1, matcher.end()).trim()
                                lastEnd = matcher.end() - 1

                                if (chunk.isNotEmpty()) {
                                    // 处理每个生成的块
                                    speakLastId = generate11DigitRandomNumber()
                                    Log.d(TAG, "接口添加的语音序列号,完整句子的文本" + speakLastId + "内容" + chunk)

                                    speechContent(chunk, true, speakLastId)
                                }
                            }

                            // 更新缓冲区：保留未形成完整句子的部分
                            if (lastEnd >= 0) {
                                buffer.delete(0, lastEnd + 1) // 保留最后一个分割符之后的内容
                            }
                        }
                    }
                }
            }

        } else if (resultMap["messageType"] == 1.0 && "1.0" != resultMap["finish"].toString()) {
            Log.d(TAG, "流式接口 messageType 1:" + strMsg)
            //有些语音表格内容很多，就直接播放“表格信息”
            val data = resultMap["content"]
            if(data is String){
                if (data.isNotEmpty()) {
                    // Content containing aicard is replaced by the table tips text only when
                    // VoiceCallUtil.isBroadcast says so, and otherwise is not spoken. Other
                    // content is spoken whole, with the last sentence id.
                    if (data.contains("aicard")) {
                        val aiCardData = VoiceCallUtil.parseAICardToJsonMap(data)
                        val needsTableTips = VoiceCallUtil.isBroadcast(aiCardData)
                        if (needsTableTips) {
                            val tableTips = getString(R.string.call_table_tips)
                            speechContent(tableTips, true, speakLastId)
                        }
                    } else {
                        speechContent(data, true, speakLastId)
                    }

                }
            }
            Log.d(TAG, "voicecalActivity sendH5 1.0 结束" + speakLastId + "内容" + strMsg)
        } else if ("1.0" == resultMap["finish"].toString()) {
            //全部完成
            Log.d(TAG, "流式接口 结束:" + strMsg)
            // Whatever is left in the buffer, possibly empty, is spoken with id end. The buffer is
            // not cleared here; clearStream empties it when playback completes or the call stops.
            val textFromSdk = buffer.toString()
            Log.d(TAG, "流式接口 结束:文本信息" + textFromSdk)
            speechContent(textFromSdk, true, "end")
            streamCount = 0
            //ai回答消息处理完成
            streamFinished = true

        } else {
            Log.d(TAG, "流式接口 else:" + strMsg)
            Log.d(TAG, "voicecalActivity sendH5 其他" + speakLastId + "内容" + strMsg)

        }
    }

    //生成11位随机数字串，用作语音片段序列号
    fun generate11DigitRandomNumber(): String {
        // Each of the 11 characters is drawn independently from 0 to 9, so ids may start with 0
        // and are not guaranteed to be unique.
        return (1..11).map { ('0'..'9').random() }.joinToString("")
    }
}
