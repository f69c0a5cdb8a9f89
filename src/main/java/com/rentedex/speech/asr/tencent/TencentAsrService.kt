/*
 * Implements AsrServiceApi on the Tencent AAI speech SDK. init stores the context and callback,
 * builds a state listener and a result listener that forward SDK events to AsrCallback, and
 * creates the AAIClient from the speechConfig keys. startListening cancels any running task,
 * builds a request for engine model 16k_zh with VAD plus a silence configuration, and hands both
 * listeners to the client. stopListening either stops for a final result or cancels. init must run
 * before startListening, and release drops the client, callback and listeners, while config is
 * kept.
 */
package com.rentedex.speech.asr.tencent

import android.content.Context
import android.util.Log
import com.rentedex.comi.common.utils.SpeechKeyUtil
import com.rentedex.speech.api.AsrServiceApi
import com.rentedex.speech.asr.AsrCallback
import com.tencent.aai.AAIClient
import com.tencent.aai.audio.utils.WavCache
import com.tencent.aai.auth.LocalCredentialProvider
import com.tencent.aai.exception.ClientException
import com.tencent.aai.exception.ServerException
import com.tencent.aai.listener.AudioRecognizeResultListener
import com.tencent.aai.listener.AudioRecognizeStateListener
import com.tencent.aai.model.AudioRecognizeConfiguration
import com.tencent.aai.model.AudioRecognizeRequest
import com.tencent.aai.model.AudioRecognizeResult
import org.json.JSONObject
import java.io.DataOutputStream
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The client and config are loaded from "speechConfig" on the first init after construction or
 * release; each
 * startListening runs one recognition session.
 */
class TencentAsrService : AsrServiceApi {

    private val TAG = "TencentAsrService"

    var aaiClient: AAIClient? = null
    /**
     * Set true in onStartRecord and false by stopListening and onSuccess.
     */
    var isRecording = AtomicBoolean(false)

    var context: Context? = null
    var asrCallback: AsrCallback? = null

    // 腾讯配置文件
    var config: Map<String, String>? = null

    //音频文件写入是否就绪
    private val isWriteFilePrepare = AtomicBoolean(false)

    //是否开启静音检测，是否保存录音到文件中
    var isOpenSilentCheck: Boolean = false
    /**
     * startListening resets this to false before building each session's data source, so a value
     * set earlier does not carry into the session.
     */
    var isSaveAudioRecordFiles: Boolean = false

    //是否使用压缩中间态结果优化
    var isCompress: Boolean = true

    /**
     * Keyed by slice seq as a string. LinkedHashMap keeps first-insertion order, so a repeated seq
     * overwrites its text in place and buildMessage still joins slices in arrival order.
     */
    var resMap = LinkedHashMap<String, String>()

    // 音频数据回调
    var audioRecognizeResultlistener: AudioRecognizeResultListener? = null
    var audioRecognizeStateListener: AudioRecognizeStateListener? = null


    override fun startListening() {
        // config is null when init found no speechConfig or never ran; the error is reported and
        // the client is not touched.
        if (this.config == null){
            this.asrCallback?.onError("未配置语音服务，请联系管理员处理")
            return
        }
        resMap.clear()
        // Cancelling first keeps a single active recognition on the shared client; the returned
        // flag is only logged.
        aaiClient?.let {
            // 有正在进行的识别任务
            var taskExist = it.cancelAudioRecognize()
            Log.i(TAG, "asr taskExist=$taskExist")
        }

        Log.i(TAG, "asr startListening")
        isSaveAudioRecordFiles = false
        val pcmAudioDataSource = DemoAudioRecordDataSource(isSaveAudioRecordFiles, context)
        pcmAudioDataSource.enableAEC(false)

        val context = context
        // replace_text_id is read fresh from speechConfig on every start, not from the cached
        // config; it is null when context is null or the key is absent.
        val replace_text_id = context?.applicationContext?.let {
            SpeechKeyUtil.getAppKey(
                it, "speechConfig"
            )
        }?.get("replace_text_id")

        // 使用生成的数据源初始化请求。 更多参数请参见 AudioRecognizeRequest 类。
        val audioRecognizeRequest = AudioRecognizeRequest.Builder()
            .pcmAudioDataSource(pcmAudioDataSource) //设置本地识别的pcm数据源
            .setEngineModelType("16k_zh") //设置引擎模型类型
            .setFilterDirty(0) //设置是否过滤脏词，0：不过滤脏词
            .setFilterModal(0) //设置是否过滤语气词，0：不过滤语气词
            .setFilterPunc(0) //设置是否过滤标点符号，0：不过滤
            .setConvert_num_mode(1) //设置是否进行阿拉伯数字智能转换，1：根据场景智能转换为阿拉伯数字
            .setNeedvad(1) //设置是否开启vad
            .setWordInfo(1)//设置是否显示词级别时间戳

            /**
             * 以下是自定义配置参数
             */
            .setNoiseThreshold(1f) //设置噪声阈值
            .setApiParam("chat_vad_enable", 1)//开启动态修正
            .setApiParam("replace_text_id", replace_text_id)//替换词ID
            .build()


        // 使用参数初始化配置。 更多参数请参见类。
        val audioRecognizeConfiguration = AudioRecognizeConfiguration.Builder()
            .setSilentDetectTimeOut(isOpenSilentCheck) // 设置是否开启静音检测
            .setSilentDetectTimeOutAutoStop(true) // 设置静音超时后自动停止
            .audioFlowSilenceTimeOut(5000) // 设置录音后，录音静音超过监测时间，则提前将录音结束
            .minVolumeCallbackTime(80) // 设置音量回调时间间隔（ms）
            .isCompress(isCompress) //中间态结果压缩优化设置
            .build()

        // Any exception here, including a null aaiClient, is logged and reported through
        // asrCallback.onError.
        try {
            // 进行识别调用
            aaiClient!!.startAudioRecognize(
                audioRecognizeRequest,
                audioRecognizeResultlistener,
                audioRecognizeStateListener,
                audioRecognizeConfiguration
            )
        } catch (clientException: Exception) {
            Log.e(TAG, "asr 长连接报错：" + clientException.message)
            asrCallback?.onError("语音接口异常")
        }
    }


    override fun stopListening(needFinalResult: Boolean) {
        // Does nothing before init or after release, so resMap and isRecording are left untouched
        // then.
        context ?: return
        resMap.clear()
        isRecording.set(false)
        // true follows the interface rule of returning a final result, which arrives through
        // onSuccess and then onStatusAllFinished; false cancels instead.
        if (needFinalResult) {
            aaiClient?.stopAudioRecognize() // 识别结束，输出识别结果
        } else {
            aaiClient?.cancelAudioRecognize() // 取消识别
        }
    }

    /**
     * config is not cleared here. A startListening after release but before init passes the config
     * check, then aaiClient!! throws, which the catch turns into onError.
     */
    override fun release() {
        aaiClient?.release() // 释放资源
        aaiClient = null
        context = null
        asrCallback = null
        audioRecognizeResultlistener = null
        audioRecognizeStateListener = null
    }

    override fun init(context: Context, asrCallback: AsrCallback) {
        this.context = context
        this.asrCallback = asrCallback

        // The file fields, executor and dB bounds live in this listener instance, so each init
        // call starts them afresh.
        audioRecognizeStateListener = object : AudioRecognizeStateListener {
            var fileName: String? = null
            var filePath: String? = null
            var dataOutputStream: DataOutputStream? = null
            var mExecutorService: ExecutorService? = null
            var minVoiceDb = Float.MAX_VALUE
            var maxVoiceDb = Float.MIN_VALUE

            override fun onStartRecord(request: AudioRecognizeRequest) {
                // onVoiceStart is delivered before onStatusReady for every recording.
                isRecording.set(true)
                minVoiceDb = Float.MAX_VALUE
                maxVoiceDb = Float.MIN_VALUE
                asrCallback.onVoiceStart()
                Log.i(TAG, "onStartRecord..")
                asrCallback.onStatusReady()
            }

            override fun onStopRecord(request: AudioRecognizeRequest) {
                Log.i(TAG, "onStopRecord..")
                asrCallback.onVoiceEnd()
                // The single-thread executor is created lazily and shared with onNextAudioData, so
                // queued PCM writes run before the stream is closed and converted to WAV.
                if (isSaveAudioRecordFiles) {
                    if (mExecutorService == null) {
                        mExecutorService = Executors.newSingleThreadExecutor()
                    }
                    mExecutorService!!.execute {
                        // Clearing readiness first stops onNextAudioData from queuing new writes,
                        // while writes already queued still run ahead of the close.
                        isWriteFilePrepare.set(false)
                        WavCache.closeDataOutputStream(dataOutputStream)
                        WavCache.makePCMFileToWAVFile(
                            filePath, fileName, 2.toShort(), 8000
                        )
                    }
                }
            }

            override fun onNextAudioData(audioDatas: ShortArray, readBufferLength: Int) {
                if (isSaveAudioRecordFiles && isWriteFilePrepare.get()) {
                    if (mExecutorService == null) {
                        mExecutorService = Executors.newSingleThreadExecutor()
                    }
                    mExecutorService!!.execute {
                        WavCache.savePcmData(
                            dataOutputStream, audioDatas, readBufferLength
                        )
                    }
                }
            }

            override fun onSilentDetectTimeOut() {
                Log.d(TAG, "onSilentDetectTimeOut: ")
            }

            @Deprecated(message = "建议使用 {@link #onVoiceDb(float db)}.")
            override fun onVoiceVolume(request: AudioRecognizeRequest, volume: Int) {
                asrCallback.onVolumeCode(volume)
            }

            override fun onVoiceDb(volumeDb: Float) {
                asrCallback.onVoiceDb(volumeDb)
            }
        }

        audioRecognizeResultlistener = object : AudioRecognizeResultListener {
            override fun onSliceSuccess(
                request: AudioRecognizeRequest,
                result: AudioRecognizeResult,
                seq: Int
            ) {
                // Example: slice seq 0 "hi", then seq 0 "hi there", then seq 1 "ok" leaves {0: "hi
                // there", 1: "ok"}, so msg is "hi there\r\nok\r\n". The callback gets only the
                // latest slice text, and msg is only logged.
                resMap[seq.toString()] = result.text
                val msg = buildMessage(resMap)
                asrCallback.onStatusProcess(result.text)
                Log.i(TAG, "分片slice msg=$msg")
            }

            override fun onSegmentSuccess(
                request: AudioRecognizeRequest,
                result: AudioRecognizeResult,
                seq: Int
            ) {
                val msg = result.text
                Log.i(TAG, "语音流segment msg=$msg")
                // A segment carries one finished sentence, forwarded as onStatusFinished.
                asrCallback.onStatusFinished(result.text)
            }

            override fun onSuccess(request: AudioRecognizeRequest, result: String) {
                // 推流模式请求结束后返回全部数据
                isRecording.set(false)
                Log.i(TAG, "识别结束, onSuccess..")
                Log.e(TAG, "识别结束, result = $result")
                asrCallback.onStatusAllFinished(result)
            }

            override fun onFailure(
                request: AudioRecognizeRequest?,
                clientException: ClientException?,
                serverException: ServerException?,
                response: String?
            ) {
                // 请求异常
                var errorMsg ="语音接口异常"

                if (response != null) {
                    Log.i(TAG, "onFailure response.. :$response")
                    try {
                        val jsonObject = JSONObject(response)
                        val code: String = jsonObject.optString("code")
                        val message: String = jsonObject.optString("message")
                        // The service code picks the message. For example, {"code":"4006"} maps to
                        // the concurrency-limit text, 4004 and 4005 share the arrears text, and
                        // any other or missing code falls to the else branch with the service
                        // message appended.
                        errorMsg = when (code) {
                            "4002" -> {
                                "语音服务配置错误，请联系管理员：" + message
                            }
                            "4004" -> {
                                "账户欠费停止服务，请及时充值"
                            }
                            "4005" -> {
                                "账户欠费停止服务，请及时充值"
                            }
                            "4006" -> {
                                "调用并发超限，请稍后再试"
                            }
                            else -> {
                                "语音接口异常：" + message
                            }
                        }
                    } catch (e: Exception) {}
                }
                // clientException is only logged, and the user still gets errorMsg.
                if (clientException != null) {
                    Log.i(TAG, "onFailure..:" + clientException.toString())
                }
                asrCallback.onError(errorMsg)
            }
        }

        // Later init calls only replace context, callback and listeners. Config and client stay
        // from the first successful call until release.
        if(this.aaiClient == null){
            this.config = SpeechKeyUtil.getAppKey(context.applicationContext, "speechConfig")
            this.config?.get("provider")

            // Gson gives a numeric appId as "123.0". A missing or non-numeric appId becomes 0.
            val appId = config?.get("appId")?.toDoubleOrNull()?.toInt() ?: 0
            val secretId = this.config?.get("secretId")
            val secretKey = this.config?.get("secretKey")

            // Checked after the keys are read; returning here also skips client creation, so
            // startListening reports the same error.
            if (config == null) {
                this.asrCallback?.onError("未配置语音服务，请联系管理员处理")
                return
            }

            // 初始化服务信息。
            this.aaiClient = AAIClient(
                context,
                appId,
                0,
                secretId,
                LocalCredentialProvider(secretKey)
            )
        }

    }

    /**
     * Appends each value plus "\r\n" in map iteration order and ignores the keys.
     */
    private fun buildMessage(msg: Map<String, String>): String {
        val stringBuffer = StringBuffer()
        for ((key, value) in msg) {
            stringBuffer.append(value + "\r\n")
        }
        return stringBuffer.toString()
    }

}
