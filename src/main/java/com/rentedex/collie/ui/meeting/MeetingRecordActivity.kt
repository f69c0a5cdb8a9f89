/*
 * Runs a live meeting-recording screen. It starts and binds a foreground recording service, sends
 * that service pause, resume and stop commands through a Messenger, and shows the recognition
 * results the service broadcasts back. Each broadcast carries a numeric type. Sentence-start
 * events append a MeetingSpeaker row, interim events fill in its words, and sentence-end events
 * fill in its final text and upload it through the view model. Timer events drive the elapsed-time
 * label and the three-hour cutoff. Only the pause button's click handler flips isRecording, so
 * closing, errors, the timeout and dialog dismissal all call performClick to keep the screen and
 * the service in step.
 */
package com.rentedex.collie.ui.meeting

import android.Manifest
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.rentedex.collie.BaseApplication
import com.rentedex.collie.R
import com.rentedex.collie.adapter.MeetingSpeakerAdapter
import com.rentedex.collie.adapter.TongyiErrorAdapter
import com.rentedex.collie.bean.AudioRecognizeBean
import com.rentedex.collie.bean.MeetingSpeaker
import com.rentedex.collie.bean.RecognizeStart
import com.rentedex.collie.bean.TongyiASRError
import com.rentedex.collie.databinding.ActivityMeetingRecordBinding
import com.rentedex.collie.dialog.AudioPermissionDialog
import com.rentedex.collie.dialog.SaveMeetingDialog
import com.rentedex.collie.util.formatTime
import com.rentedex.comi.common.view.ToastUtil
import dagger.hilt.android.AndroidEntryPoint
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The generic parameter names a binding type, yet every view is found with findViewById after
 * setContentView in onCreate.
 */
@AndroidEntryPoint
class MeetingRecordActivity : Hilt_MeetingRecordActivity<ActivityMeetingRecordBinding>() {
    /**
     * Shown at the top of the screen and passed as the default meeting name when stopping or
     * saving.
     */
    lateinit var titleTv: TextView
    /**
     * A TextView that shows an icon-font glyph; its click listener is the single toggle between
     * recording and paused, and other code triggers it with performClick.
     */
    lateinit var pauseImg: TextView //暂停
    lateinit var recordText: TextView //计时
    lateinit var rc: RecyclerView //说话人逐字内容
    lateinit var voiceAnima: ImageView
    lateinit var pauseTv: TextView //暂停文案
    lateinit var recordingTv: TextView //识别中提示
    lateinit var toBottomView: View
    /**
     * Holds the same speakers list by reference, so rows added or edited in the receiver appear
     * after notifyDataSetChanged.
     */
    lateinit var speakerAdapter: MeetingSpeakerAdapter
    lateinit var remainTimeView:View
    lateinit var remainTimeTips:TextView

    /**
     * Sent to the service as Message.what, so these values must match the codes the service
     * handles.
     */
    val PAUSE_RECORDER_MSG = 0x1
    val RESUME_RECORDER_MSG = 0x2
    val STOP_RECORDER_MSG = 0x3

    private val mViewModel: MeetingViewModel by viewModels()
    var saveMeetingDialog: SaveMeetingDialog? = null
    /**
     * begin_time of the most recently finished sentence, passed to uploadRecord.
     */
    var startTime = 0
    /**
     * Increased by an interim result's time at most once per pause, guarded by readyToStore.
     */
    var lastEndTime = 0
    /**
     * time of the latest finished sentence, reported as the meeting duration when stopping or
     * saving.
     */
    var totalDuration = 0
    var foregroundIntent: Intent? = null
    /**
     * Null until the service connects and again after it disconnects; while null, commands are not
     * sent.
     */
    var recognizeServiceMessenger: Messenger? = null
    val speakers = ArrayList<MeetingSpeaker>()
    /**
     * True after the user scrolls upward; it stops auto-scrolling to the newest row until the last
     * row is visible again.
     */
    var isUserScroll = false
    /**
     * Starts true because the service begins recording as soon as it is started.
     */
    var isRecording = true
    /**
     * Set when recording is paused and cleared by the next interim (type 2) broadcast.
     */
    var readyToStore = false
    val gson = Gson()
    var taskId = ""
    /**
     * Final sentence text is appended only while the text is under 100 chars, so the last append
     * can overshoot; for example, 95 chars plus a 20-char sentence gives 115, and nothing more is
     * added.
     */
    var contentText = ""
    /**
     * Elapsed seconds as reported by the service's timer broadcasts.
     */
    var timeCounter = 0
    private val receivers = ArrayList<BroadcastReceiver>()
    private var serviceConnection: ServiceConnection? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_meeting_record)
        pauseImg = findViewById(R.id.pause_img)
        recordText = findViewById(R.id.record_time) //计时
        rc = findViewById(R.id.rc) //说话人逐字内容
        voiceAnima = findViewById(R.id.voice_anima)
        pauseTv = findViewById(R.id.pause_text)
        recordingTv = findViewById(R.id.recording)
        toBottomView = findViewById(R.id.to_bottom)
        remainTimeView = findViewById(R.id.remain_time_warning)
        remainTimeTips = findViewById(R.id.remain_time_tips)

        titleTv = findViewById(R.id.title)
        // A missing or blank title falls back to the date-based title from generateRecordText.
        intent.getStringExtra("title").let {
            if (!it.isNullOrBlank()) {
                titleTv.text = it
            } else {
                titleTv.text = generateRecordText()
            }
        }

        //回到最新一条纪要
        toBottomView.setOnClickListener {
            if (speakers.isNotEmpty()) {
                rc.scrollToPosition(speakers.size - 1)
            }
        }
        // The animated GIF is replaced by a static drawable on pause and loaded again on resume.
        Glide.with(this)
            .asGif()
            .load(R.raw.voice_anim)
            .into(voiceAnima)
        speakerAdapter = MeetingSpeakerAdapter(this, speakers)
        rc.adapter = speakerAdapter
        rc.layoutManager = LinearLayoutManager(this)

        rc.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any upward movement counts as a manual scroll.
                if (dy < 0) isUserScroll = true
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()


                // With an empty list both sides are -1, since findLastVisibleItemPosition returns
                // NO_POSITION when nothing is shown, so the jump button stays hidden.
                if (lastVisibleItemPosition == (speakers.size - 1)) {
                    //可以看到最后一条
                    toBottomView.visibility = View.GONE
                    isUserScroll = false
                } else {
                    toBottomView.visibility = View.VISIBLE
                }
            }
        })
        // toString turns a missing extra into the text "null", so taskId is never null.
        taskId = intent.getStringExtra("meetingId").toString()
        foregroundIntent = Intent(this@MeetingRecordActivity, RecordMeetingService::class.java)
        foregroundIntent!!.putExtra("wssUrl", intent.getStringExtra("wssUrl"))
        foregroundIntent?.putExtra("meetingId", taskId)
        // Must run after foregroundIntent is built, because starting the service uses it.
        requestPermission()
        pauseImg.setOnClickListener {
            if (isRecording) {
                //暂停录音
                isRecording = false
                // Lets the first interim result after this pause add its time to lastEndTime.
                readyToStore = true
                notifyServiceChangeRecordState(PAUSE_RECORDER_MSG)

                pauseTv.visibility = View.VISIBLE
                // Swaps the icon-font glyph; the resume branch sets a different code point.
                pauseImg.text = String(Character.toChars(0xE69B))
                recordText.setTextColor(getColor(R.color.black60))
                voiceAnima.setImageDrawable(getDrawable(R.drawable.voice_anim_stop))
            } else {
                //启动录音
                Glide.with(this)
                    .asGif()
                    .load(R.raw.voice_anim)
                    .into(voiceAnima)
                isRecording = true
                notifyServiceChangeRecordState(RESUME_RECORDER_MSG)
                pauseTv.visibility = View.INVISIBLE

                recordText.setTextColor(getColor(R.color.blue7))
                pauseImg.text = String(Character.toChars(0xE69D))
            }
        }
        findViewById<View>(R.id.shut_down_img).setOnClickListener {

            // Pauses first so capture stops while the dialog is open; passing canGoBack true lets
            // the user return to recording.
            if (isRecording) pauseImg.performClick()
            showSaveRecordDialog(true)
        }
        findViewById<View>(R.id.close_tips).setOnClickListener {
            remainTimeView.visibility=View.GONE
        }
        //监听文本的识别后返回
        val intentFilter = IntentFilter("Recognized Text")
        // The sentence still being recognized, shared across broadcasts through the closure. It is
        // null between a sentence end and the next start, so the safe-call updates do nothing
        // then.
        var element: MeetingSpeaker? = null
        this.registerReceiver(object : BroadcastReceiver() {
            init { receivers.add(this) }
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let {
                    // Set on every broadcast and cleared in onDestroy.
                    BaseApplication.getInstance().isAudioRecording = true
                    try {
                        val type = intent.getIntExtra("type", -1)
                        val content = intent.getStringExtra("content").toString()
                        // An empty default, so branches without a JSON payload still read fields
                        // safely.
                        var audioRecognizeBean = AudioRecognizeBean(
                            "",
                            "",
                            0,
                            0,
                            "",
                            0,
                            0,
                            emptyList()
                        )
                        // Only sentence-end and interim broadcasts carry AudioRecognizeBean JSON,
                        // and receiving one also hides the recognizing hint.
                        if (type == 0 || type == 2) {
                            recordingTv.visibility = View.GONE
                            audioRecognizeBean =
                                gson.fromJson(content, AudioRecognizeBean::class.java)
                        }
                        //type 0 一句结束 1 一句开始 2 识别中 3 计时 5 服务端异常
                        when (type) {
                            0 -> {
                                // Clears the interim words so the finished row shows only its
                                // final content.
                                element?.recognizingWords = emptyList()
                                startTime = audioRecognizeBean.begin_time
                                if (contentText.length < 100) {
                                    contentText += audioRecognizeBean.result
                                }
                                element?.content = audioRecognizeBean.result
                                element?.speakerId = audioRecognizeBean.speaker_id
                                totalDuration = audioRecognizeBean.time
                                element = null

                                // Each finished sentence is uploaded on its own as soon as it
                                // ends.
                                mViewModel.uploadRecord(
                                    taskId,
                                    startTime,
                                    audioRecognizeBean.time,
                                    audioRecognizeBean.result,
                                    audioRecognizeBean.speaker_id
                                )
                            }

                            1 -> {
                                //开始
                                val recognizeStart = gson.fromJson(content, RecognizeStart::class.java)
                                // The start time arrives in milliseconds and is cut to whole
                                // seconds before formatting; for example, 65400 becomes 65.
                                element = MeetingSpeaker(formatTime((recognizeStart.time / 1000).toInt()), "", "")
                                speakers.add(element!!)

                            }

                            2 -> {
                                // An empty interim result keeps the words shown before.
                                if (!audioRecognizeBean.words.isNullOrEmpty()) {
                                    element?.recognizingWords = audioRecognizeBean.words
                                }
                                if (readyToStore) {
                                    lastEndTime += audioRecognizeBean.time
                                    readyToStore = false
                                }
                            }

                            3 -> {
                                //计时
                                timeCounter = content.toInt()
                                recordText.text = formatTime(timeCounter)
                                // This covers the last ten minutes up to the final minute, and the
                                // text changes only on whole minutes: 10200 gives 10, 10260 gives
                                // 9, 10680 gives 2.
                                if (timeCounter in 10200..10739) {
                                    //剩余时间展示倒计时
                                    if(timeCounter==10200){//剩余10分钟
                                        remainTimeView.visibility=View.VISIBLE
                                    }
                                    if(timeCounter%60==0){
                                        val remainMinutes=(10800-timeCounter)/60
                                        remainTimeTips.text=String.format(getString(R.string.record_remain_minutes),remainMinutes)
                                    }
                                } else if (timeCounter in 10740..10799) {
                                    //即将结束
                                    remainTimeTips.text=getString(R.string.recording_going_to_end)
                                } else if (timeCounter == 10800) { //满3小时暂停并弹出保存框
                                    remainTimeView.visibility=View.GONE
                                    ToastUtil.showLongToast(R.string.record_timeout)
                                    // Pauses before the dialog opens; canGoBack false means the
                                    // user can only stop or save.
                                    if (isRecording) pauseImg.performClick()
                                    showSaveRecordDialog(false)
                                }
                            }

                            5 -> {
                                //服务端异常
                                val asrError = gson.fromJson<TongyiASRError>(
                                    content,
                                    TongyiASRError::class.java
                                )
                                // Safe calls let a payload without a header still show a message
                                // built from null values.
                                val status = asrError?.header?.status
                                val statusText = asrError?.header?.status_text
                                // The error adapter maps the status and status text to user-facing
                                // text.
                                ToastUtil.showLongToast(TongyiErrorAdapter.getErrorMsg(status, statusText))

                                // Stops capture after a server error; resuming is left to the
                                // user.
                                if (isRecording) pauseImg.performClick()
                            }
                        }

                        // Refreshes the whole list after every broadcast, including timer ticks.
                        speakerAdapter.notifyDataSetChanged()
                        if (!isUserScroll) {
                            rc.scrollToPosition(speakers.size - 1)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        }, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        ToastUtil.showToast(R.string.record_limit_3_hour)
    }

    private fun requestPermission() {
        // Only the microphone permission is checked; if it is already granted, the service starts
        // without asking for the others.
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.RECORD_AUDIO
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.FOREGROUND_SERVICE,
                    Manifest.permission.FOREGROUND_SERVICE_MICROPHONE,
                    Manifest.permission.POST_NOTIFICATIONS,
                    Manifest.permission.READ_PHONE_STATE,
                ),
                1
            )
        } else {
            startForegroundService()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {

        if (requestCode == 1) {
            // Only the first result, RECORD_AUDIO, decides the outcome; the other requested
            // permissions do not block starting.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startForegroundService()
                listenPhoneCall()
            } else {
                AudioPermissionDialog(
                    this,
                    getString(R.string.open_micrphone_permission),
                    getString(R.string.record_need_permission)
                ) {
                    // A false answer from the dialog closes the screen; true keeps it open without
                    // starting the service.
                    if (!it) {
                        finish()
                    }
                }.show()
            }

        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun startForegroundService() {
        // Starting keeps the service alive apart from this binding, while binding provides the
        // Messenger for commands.
        startForegroundService(foregroundIntent)
        serviceConnection = object : ServiceConnection {
            override fun onServiceConnected(p0: ComponentName?, p1: IBinder?) {
                // Commands sent before this point reach nothing, because the messenger is still
                // null.
                recognizeServiceMessenger = Messenger(p1)
            }

            override fun onServiceDisconnected(p0: ComponentName?) {
                recognizeServiceMessenger = null
            }
        }
        bindService(foregroundIntent!!, serviceConnection!!, BIND_AUTO_CREATE)

    }

    //录音中屏蔽返回键
    override fun onBackPressed() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 0 runs the permission check again, which starts the service if access is
        // now granted.
        if (requestCode == 0) requestPermission()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the app-wide flag that the broadcast receiver sets.
        BaseApplication.getInstance().isAudioRecording = false
        receivers.forEach { unregisterReceiver(it) }
        serviceConnection?.let { unbindService(it) }
        // Dismissing here keeps the dialog from outliving the activity's window; its dismiss
        // listener must not resume the recording that was just stopped.
        saveMeetingDialog?.setDismissListener { }
        saveMeetingDialog?.dismiss()
        saveMeetingDialog = null
    }

    fun showSaveRecordDialog(canGoBack: Boolean) {
        // Tells the service to stop and then asks the view model to close the task with the
        // current title and the flag true; the screen finishes in the view model's callback.
        val stopCallback: () -> Unit = {
            notifyServiceChangeRecordState(STOP_RECORDER_MSG)
            mViewModel.stopOrSaveMeetingTask(
                taskId,
                titleTv.text.toString(),
                contentText,
                totalDuration,
                true
            ) {
                finish()
            }
        }
        // isGoBack resumes recording if paused; otherwise the service stops and the task is saved with the
        // title the dialog returns and the flag false, then the screen finishes.
        val saveCallback: (Boolean, String) -> Unit = { isGoBack, title ->
            if (isGoBack) {
                if (!isRecording) pauseImg.performClick()
            } else {
                notifyServiceChangeRecordState(STOP_RECORDER_MSG)
                mViewModel.stopOrSaveMeetingTask(
                    taskId,
                    title,
                    contentText,
                    totalDuration,
                    false
                ) {
                    finish()
                }
            }
        }
        saveMeetingDialog = SaveMeetingDialog(
            this,
            titleTv.text.toString(), canGoBack, saveCallback
        ).setStopListener(stopCallback)
        saveMeetingDialog?.show()
        // Any dismissal resumes recording if it is paused, so closing the dialog returns to the
        // recording state.
        saveMeetingDialog?.setDismissListener {
            if (!isRecording) pauseImg.performClick()
        }
    }

    fun notifyServiceChangeRecordState(state: Int) {
        try {
            // Only what is set, so the command code is the whole message.
            val msg = Message()
            msg.what = state
            recognizeServiceMessenger?.send(msg)
        } catch (e: Throwable) {
            throw e
        }
    }
    fun generateRecordText():String{
        // Uses a localized date pattern, then adds a space and the localized record label.
        return SimpleDateFormat(getString(R.string.record_title_format), Locale.getDefault()).format(
            Date()
        ) + " " +getString(R.string.record)
    }
    fun listenPhoneCall(){
        // Registered only after the microphone permission has been granted in
        // onRequestPermissionsResult.
        val intentFilter = IntentFilter("android.intent.action.PHONE_STATE")
        registerReceiver(object : BroadcastReceiver() {
            init { receivers.add(this) }
            override fun onReceive(context: Context?, intent: Intent?) {
            }
        },intentFilter)
    }
}
