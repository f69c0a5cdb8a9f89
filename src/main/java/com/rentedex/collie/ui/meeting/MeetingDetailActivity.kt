/*
 * Shows one recording's details: its title, a pager holding the original-text page and the summary
 * page, and an ExoPlayer that streams the recording from a URL built with a short-lived token. The
 * pager and the radio group keep each other in sync. Playback position is not read back from the
 * player; a coroutine timer adds 100 ms to pauseOffset on every tick. That shared pauseOffset
 * drives the progress ring, the time label, the text highlight in the origin fragment, the timer
 * width, and the resume point after a token reload. A download flag, mirrored into the menu popup,
 * blocks title edits and asks for confirmation before closing.
 */
package com.rentedex.collie.ui.meeting

import android.animation.ValueAnimator
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.viewpager2.widget.ViewPager2
import com.rentedex.collie.R
import com.rentedex.collie.databinding.ActivityMeetingDetailBinding
import com.rentedex.collie.dialog.CommonDialog
import com.rentedex.collie.dialog.EditMeetingDialog
import com.rentedex.collie.dialog.ExportRecordFileDialog
import com.rentedex.collie.dialog.MeetingMenuPopup
import com.rentedex.collie.fragment.PagerAdapter
import com.rentedex.comi.common.android.dpToPx
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.util.FileDownloader
import com.rentedex.model.network.MeetingInfo
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 录音详情页
 */
@AndroidEntryPoint
class MeetingDetailActivity : Hilt_MeetingDetailActivity<ActivityMeetingDetailBinding>() {
    /**
     * Supplies the meeting info, short tokens, audio paths, collect requests and download control
     * used throughout this screen.
     */
    internal val mViewModel: MeetingViewModel by viewModels()

    /**
     * Gets its id and originFlag in onCreate before the pager adapter attaches it, and later
     * receives progress ticks from the timer.
     */
    internal val meetingOriginFragment = MeetingOriginFragment()

    private val meetingSummaryFragment = MeetingSummaryFragment()

    lateinit var adapter: PagerAdapter

    internal lateinit var menuPopup: MeetingMenuPopup

    /**
     * Whether the timer label is at full width; runTimer only resizes the label while this is
     * true.
     */
    internal var isExpand = true
    private var isPlaying = false
    /**
     * Set when playback reaches STATE_ENDED so that the next play press seeks back to 0 first.
     */
    private var isPlayEnd = false
    var taskId = ""

    /**
     * The running tick coroutine; runTimer starts a new one only when this is null.
     */
    private var job: Job? = null

    /**
     * While true, the timer keeps looping but stops advancing pauseOffset, so the clock does not
     * run ahead of buffered audio.
     */
    private var isBuffering = false

    /**
     * Elapsed playback in ms, kept by the timer in multiples of 100; it is also the resume point
     * after a token reload.
     */
    internal var pauseOffset = 0L

    lateinit var player: ExoPlayer

    /**
     * Label widths for times under one hour and at or over one hour.
     */
    private val dp45 = dpToPx(45)
    private val dp60 = dpToPx(60)

    /**
     * Runs the timer coroutine on the main thread.
     */
    private val scope = MainScope()

    var meetingInfo: MeetingInfo? = null

    lateinit var fileDownloader: FileDownloader

    /**
     * Read by seekToTime to decide whether the audio URL is older than five minutes and must be
     * reloaded.
     */
    private var lastLoadAudioTime: Long = 0L

    var originFlag = 0

    private var shortToken = ""

    internal var exportDialog: ExportRecordFileDialog? = null

    internal var totalMillSeconds: Long = 0

    /**
     * The setter also pushes the value into menuPopup, so menuPopup must exist before the first
     * assignment.
     */
    private var isDownLoading = false
        set(value) {
            field = value
            menuPopup.setDownLoading(value)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created first because the isDownLoading setter and the record-info callback both use it.
        menuPopup = MeetingMenuPopup(this)
        fileDownloader = FileDownloader(this)
        // A missing extra becomes the text "null", not an empty string.
        taskId = intent.getStringExtra("id").toString()
        originFlag = intent.getIntExtra("originFlag", 0)
        meetingOriginFragment.id = taskId
        meetingOriginFragment.originFlag = originFlag
        meetingSummaryFragment.taskId = taskId
        requestRecordInfo(taskId)
        player = ExoPlayer.Builder(this).build()

        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                when (playbackState) {
                    Player.STATE_IDLE -> Log.e("#####", "播放状态：STATE_IDLE")
                    Player.STATE_BUFFERING -> {
                        isBuffering = true
                        Log.e("#####", "播放状态：STATE_BUFFERING")
                    }

                    Player.STATE_READY -> {
                        isBuffering = false
                        Log.e("#####", "播放状态：STATE_READY")
                        totalMillSeconds = player.duration
                        // The maximum is counted in 100 ms units to match the timer ticks; for
                        // example, a 125,000 ms duration gives a max of 1250, and each tick adds
                        // 1.
                        mBinding.circularProgress.max = (totalMillSeconds / 100).toFloat()
                    }

                    Player.STATE_ENDED -> {
                        stopTimer()
                        isPlaying = false
                        isPlayEnd = true
                        // stopTimer cancels the job but leaves the reference set; clearing it here
                        // lets a later runTimer start again.
                        job?.cancel()
                        job = null

                        // -1 clears the reading highlight in the origin fragment.
                        meetingOriginFragment.setReadingState(-1)
                        mBinding.playLayout.visibility = View.GONE
                        Log.e("#####", "播放状态：STATE_ENDED")
                    }
                }
            }

            // 播放失败，返回401时刷新token重新加载
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                // A 401 means the token in the URL has expired, so the URL is rebuilt and playback
                // resumes at pauseOffset; other HTTP codes are ignored, and only non-HTTP errors
                // are logged.
                if (error.cause is HttpDataSource.InvalidResponseCodeException) {
                    val httpError = error.cause as HttpDataSource.InvalidResponseCodeException
                    if (httpError.responseCode == 401) {
                        loadAudioUrl(true)
                    }
                } else {
                    Log.e("ExoPlayer", "播放錯誤：${error.message}")
                }
            }
        })
        mBinding.pager.isUserInputEnabled = true
        mBinding.title.setOnClickListener {
            // The title cannot be edited while an export download is running.
            if (isDownLoading) {
                ToastUtil.showToast(R.string.downloading_connot_modify_title)
            } else {
                EditMeetingDialog(
                    this,
                    mBinding.title.text.toString(),
                    EditTitleCallback(this)
                ).show()
            }
        }
        mBinding.playLayout.visibility = View.GONE
        menuPopup.setOnItemClick {
            when (it) {
                // 收藏 or 取消
                2 -> {
                    // The star is toggled locally before the request, and the callback receives
                    // the outcome.
                    menuPopup.setCollect(!menuPopup.isCollect())
                    mViewModel.collectMeeting(taskId, menuPopup.isCollect(), CollectResultCallback(this))
                    menuPopup.dismiss()
                }
                // 导出录音文件
                1 -> {
                    menuPopup.dismiss()
                    exportDialog = ExportRecordFileDialog(this, ExportCallback(this))
                    exportDialog?.show()
                }
                // 删除录音
                3 -> {
                    menuPopup.dismiss()
                    CommonDialog(
                        this,
                        getString(R.string.confirm_delete_record),
                        ""
                    ).setLeftText(getString(R.string.cancel))
                        .setLeftTextColor(getColor(R.color.text_blue))
                        .setRightText(getString(R.string.delete))
                        .setRightTextColor(getColor(R.color.text_red))
                        .setRightClick(DeleteConfirmCallback(this)).show()
                }
            }
        }
        mBinding.closeDetail.setOnClickListener {
            confirmStopDownload()
        }
        mBinding.playButton.setOnClickListener {
            // The label is widened before toggling, so the time is visible whenever the play state
            // changes.
            expandRightPlay()
            if (isPlaying) {
                pauseTimer()
                mBinding.playIcon.text = String(Character.toChars(0xe6a0))
                player.pause()
            } else {
                runTimer()
                mBinding.playIcon.text = String(Character.toChars(0xe69f))
                // stopTimer already reset pauseOffset to 0 when playback ended, so seeking to 0
                // keeps the player in step with the timer.
                if (isPlayEnd) {
                    player.seekTo(0)
                }
                player.play()
            }
            // The flip comes after runTimer is called, but the launched coroutine only runs after
            // this click handler returns on the main thread, so its first isPlaying check sees the
            // new value.
            isPlaying = !isPlaying
            isPlayEnd = false
        }

        mBinding.more.setOnClickListener {
            menuPopup.show(it)
        }
        // Weight 600 marks the selected tab and 400 the other; both new typefaces are derived from
        // the origin tab's typeface.
        mBinding.naviGroup.setOnCheckedChangeListener { group, checkId ->
            when (checkId) {
                R.id.origin -> {
                    mBinding.pager.currentItem = 0
                    mBinding.origin.typeface =
                        Typeface.create(mBinding.origin.typeface, 600, false)
                    mBinding.summary.typeface =
                        Typeface.create(mBinding.origin.typeface, 400, false)
                }

                R.id.summary -> {
                    mBinding.pager.currentItem = 1
                    mBinding.origin.typeface =
                        Typeface.create(mBinding.origin.typeface, 400, false)
                    mBinding.summary.typeface =
                        Typeface.create(mBinding.origin.typeface, 600, false)
                }
            }
        }

        mBinding.pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                when (position) {
                    // Checking the radio button fires the listener above, which sets currentItem
                    // again to the same page.
                    0 -> mBinding.naviGroup.check(R.id.origin)
                    1 -> mBinding.naviGroup.check(R.id.summary)
                }
            }
        })
        adapter = PagerAdapter(this).apply {
            addFragment(meetingOriginFragment)
            addFragment(meetingSummaryFragment)
        }
        mBinding.pager.adapter = adapter

        // When the network drops, the download is stopped, the flag is cleared and the export
        // dialog is closed.
        setOnNetworkDisconnectedListener {
            mViewModel.stopDownLoad()
            setDownLoading(false)
            exportDialog?.dismiss()
        }
    }

    internal fun setDownLoading(flag: Boolean) {
        this.isDownLoading = flag
    }

    /**
     * Keeps pauseOffset, so the next runTimer continues counting from where it stopped.
     */
    fun pauseTimer() {
        job?.cancel()
        job = null
    }

    /**
     * Resets the count, the progress ring, the label and the narrow width to their starting state.
     */
    fun stopTimer() {
        job?.cancel()
        pauseOffset = 0
        mBinding.circularProgress.setProgress(0f)
        mBinding.playIcon.text = String(Character.toChars(0xe6a0))
        mBinding.playText.text = "00:00"
        setTimerWidth(false)
    }

    /**
     * Each pass waits 100 ms, adds 100 to pauseOffset unless buffering, and refreshes the
     * fragment, label and ring. For example, 605,000 ms shows "10:05", and 3,725,000 ms gives 62
     * minutes and 5 seconds, which shows "1:02:05". The loop exits after a pass once isPlaying is
     * false.
     */
    private fun runTimer() {
        if (job == null) {
            job = scope.launch {
                if (!isPlaying) {
                    return@launch
                }
                delay(100)
                while (true) {
                    if (!isBuffering) {
                        pauseOffset += 100
                        withContext(Dispatchers.Main) {
                            meetingOriginFragment.refreshProgress(pauseOffset)
                            val minutes = pauseOffset / 1000 / 60
                            val secs = pauseOffset / 1000 % 60
                            // The label is only resized while expanded, so a collapsed label stays
                            // at width 0.
                            if (minutes < 60 && isExpand) {
                                setTimerWidth(false)
                            } else if (minutes >= 60 && isExpand) {
                                setTimerWidth(true)
                            }
                            val formatMinutes = if (minutes < 10) "0$minutes" else "$minutes"
                            val formatSeconds = if (secs < 10) "0$secs" else "$secs"
                            mBinding.playText.text =
                                if (minutes >= 60) {
                                    val hours = minutes / 60
                                    val restMinutes = minutes % 60
                                    val formatRestMinutes = if (restMinutes < 10) "0$restMinutes" else "$restMinutes"
                                    "$hours:$formatRestMinutes:$formatSeconds"
                                } else {
                                    "$formatMinutes:$formatSeconds"
                                }
                            mBinding.circularProgress.setProgress((pauseOffset / 100).toFloat())
                        }
                    }
                    if (!isPlaying) {
                        break
                    }
                    delay(100)
                }
            }
        }
    }

    /**
     * 获取录音文件详情的概括信息
     */
    fun requestRecordInfo(id: String) {
        // A null info leaves the screen unchanged.
        mViewModel.getMeetingInfo(id) { info ->
            info?.let {
                // A type of 1 means collected, matching the type extra written back in
                // assembleBackInfo.
                menuPopup.setCollect(it.type == 1)
                meetingInfo = it
                mBinding.title.text = meetingInfo?.title
                // 加载音频文件
                loadAudioUrl(false)
                if (!it.meetingId.isNullOrEmpty()) {
                    mBinding.meetingTag.text = "会议录音"
                } else {
                    mBinding.meetingTag.text = "实时录音"
                }
            }
        }
    }

    /**
     * A null token does nothing. Otherwise the player is given a new URL and prepared. With
     * needRefreshToken, playback also resumes at pauseOffset and the timer restarts; runTimer adds
     * no second loop if a job already exists.
     */
    fun loadAudioUrl(needRefreshToken: Boolean) {
        mViewModel.getShortToken { token ->
            token?.let {
                shortToken = it
                // 获取音频文件播放地址
                lastLoadAudioTime = System.currentTimeMillis()
                val audioPath = mViewModel.getAudioPath(taskId, shortToken)
                Log.e("#####", "播放地址：$audioPath")
                val mediaItem = MediaItem.fromUri(Uri.parse(audioPath))
                player.setMediaItem(mediaItem)
                player.prepare()
                if (needRefreshToken) {
                    displayRightPlay()
                    Log.e("#####", "刷新token，播放开始时间:${pauseOffset},原始值：${pauseOffset}")
                    isPlaying = true
                    mBinding.playIcon.text = String(Character.toChars(0xe69f))
                    player.play()
                    player.seekTo(pauseOffset)
                    runTimer()
                    isPlayEnd = false
                }
            }
        }
    }

    fun displayRightPlay() {
        mBinding.playLayout.visibility = View.VISIBLE
        expandRightPlay()
    }

    fun seekToTime(time: Long) {
        // Rounds down to a 100 ms step so that timer ticks stay aligned; for example, 12,345
        // becomes 12,300. The player itself seeks to the exact time.
        pauseOffset = time - (time % 100)
        Log.e("#####", "播放开始时间:${pauseOffset},原始值：${time}")
        // If the URL was built more than 300,000 ms ago, it is rebuilt with a fresh token, and
        // playback resumes from the rounded offset instead.
        if (System.currentTimeMillis() - lastLoadAudioTime > 1000 * 60 * 5) {
            loadAudioUrl(true)
        } else {
            displayRightPlay()
            player.seekTo(time)
            if (!isPlaying) {
                isPlaying = true
                mBinding.playIcon.text = String(Character.toChars(0xe69f))
                player.play()
                runTimer()
            }
            isPlayEnd = false
        }
    }

    /**
     * 时间轴收起
     */
    fun unExpandRightPlay() {
        // Animates the label from its current width (60 dp at or over one hour, otherwise 45 dp)
        // down to 0.
        if (isExpand) {
            animatePlayLayoutMargin(
                mBinding.playText,
                if (pauseOffset >= 60 * 60 * 1000) dp60 else dp45,
                0
            )
        }
        isExpand = false
    }

    /**
     * 时间轴展开
     */
    fun expandRightPlay() {
        if (!isExpand) {
            animatePlayLayoutMargin(
                mBinding.playText,
                0,
                if (pauseOffset >= 60 * 60 * 1000) dp60 else dp45
            )
        }
        isExpand = true
    }

    /**
     * Sets the width immediately, without animation.
     */
    fun setTimerWidth(isTimeOverOneHour: Boolean) {
        val layoutParams = mBinding.playText.layoutParams
        layoutParams.width = if (isTimeOverOneHour) dp60 else dp45
        mBinding.playLayout.requestLayout()
    }

    /**
     * Animates the view's layout width, not a margin, from start to end over 300 ms.
     */
    fun animatePlayLayoutMargin(playLayout: View, start: Int, end: Int) {
        val animator = ValueAnimator.ofInt(start, end)
        animator.duration = 300
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            val lp = playLayout.layoutParams as ViewGroup.MarginLayoutParams
            lp.width = value
            playLayout.requestLayout()
        }
        animator.start()
    }

    override fun onBackPressed() {
        confirmStopDownload()
    }

    fun confirmStopDownload() {
        // While downloading, the user must confirm before leaving; the result is set before finish
        // in both branches.
        if (isDownLoading) {
            CommonDialog(
                this,
                "",
                "文件导出中，关闭弹窗会终止导出，确定关闭吗？"
            ).setLeftTextColor(getColor(R.color.black60))
                .setRightTextColor(getColor(R.color.text_blue)).allowOutCancel(false)
                .setRightClick {
                    assembleBackInfo(false)
                    finish()
                }.show()
        } else {
            assembleBackInfo(false)
            finish()
        }
    }

    /**
     * Returns the id, the collect state as 1 or 0, the current title and the delete flag to the
     * caller.
     */
    fun assembleBackInfo(isDelete: Boolean) {
        val intent = Intent()
        intent.putExtra("id", meetingInfo?.id)
        intent.putExtra("type", if (menuPopup.isCollect()) 1 else 0)
        intent.putExtra("title", meetingInfo?.title)
        intent.putExtra("isDelete", isDelete)
        setResult(RESULT_OK, intent)
    }

    override fun onStop() {
        super.onStop()
        // Goes through the play button's pause path, so the timer, the label and the player all
        // stop together.
        if (this.isPlaying) {
            mBinding.playButton.performClick()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        player.stop()
        player.release()
        mViewModel.stopDownLoad()
        // Stops the export and any file downloads still running.
        fileDownloader.cancelAllDownloads()
    }

    internal fun sanitizeFileName(input: String): String {
        // Each of \ / : * ? " < > | becomes an underscore; for example, "a/b:c" becomes "a_b_c".
        val illegalChars = Regex("[\\\\/:*?\"<>|]") // 非法文件名字符
        return input.replace(illegalChars, "_")
    }
}
