/*
 * A custom FrameLayout that serves as the bottom chat input for the app's web pages. It switches
 * between hold-to-talk and keyboard entry, and it can show an attached file and a chosen agent
 * above the field. Typed or recognized text goes to the page as JSON through inputCallback. Layout
 * changes funnel into setWebMargin, which posts the box's current height to whichever web view the
 * host activity owns. The activity field must be set, for example by setActivityCallBack, before
 * the handlers run. Shared flags such as isExpanded, inputDisable, isCancel and countDownTime tie
 * the touch handlers, speech callbacks and page busy states together.
 */
package com.rentedex.collie.layout

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.google.gson.Gson
import com.rentedex.collie.BaseApplication
import com.rentedex.collie.R
import com.rentedex.collie.bean.AgentBean
import com.rentedex.collie.bean.FileInfo
import com.rentedex.collie.bean.NavButton
import com.rentedex.collie.databinding.LayoutButtonInputBinding
import com.rentedex.collie.dialog.StartMeetingDialog
import com.rentedex.collie.enums.PermissionTypeEnum
import com.rentedex.collie.model.AIModel
import com.rentedex.collie.plugins.SpeechPlugin
import com.rentedex.collie.ui.AudioASRBusiness
import com.rentedex.collie.ui.OnAudioListener
import com.rentedex.collie.ui.floating.FloatingActivity
import com.rentedex.collie.ui.main.AISearchActivity
import com.rentedex.collie.ui.main.InputWebActivity
import com.rentedex.collie.ui.main.MainActivity
import com.rentedex.collie.ui.main.MultiWebActivity
import com.rentedex.collie.util.DPUtil
import com.rentedex.collie.util.PermissionUtil
import com.rentedex.collie.util.SystemUtil
import com.rentedex.collie.view.view.AgentListView
import com.rentedex.collie.view.view.FileUploadView
import com.rentedex.collie.view.view.GradientStrokeDrawable
import com.rentedex.collie.view.view.GradientTextView
import com.rentedex.collie.view.view.ShadowGradientDrawable
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.android.dp
import com.rentedex.comi.common.android.margin
import com.rentedex.comi.common.utils.FilePickerUtil
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.url.ServerInfoManager
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.comi.jsbridge.plugin.core.JSBridge
import com.rentedex.comi.recording_card.RecordingCardOpener
import com.rentedex.model.network.MarginBean
import com.umeng.analytics.MobclickAgent
import kotlin.math.abs
import org.json.JSONException
import org.json.JSONObject

/**
 * The Context passed in must be a ViewModelStoreOwner, because longClickASRCountDown casts it
 * during construction; any other context throws ClassCastException before init runs.
 */
class BottomInputBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * This is the host screen. Its concrete type (InputWebActivity, MultiWebActivity, MainActivity
     * or AISearchActivity) decides which web view receives jsEvent calls. Reading it before it is
     * assigned throws, so most click handlers depend on the host setting it first.
     */
    lateinit var activity: BaseActivity

    /**
     * The layout is inflated and attached to this view during construction. Property initializers
     * run in declaration order, so this must stay above every field that reads binding.
     */
    internal val binding: LayoutButtonInputBinding =
        LayoutButtonInputBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * This is set true only by the ivExpand click and set false by collapse and send. The text
     * watcher, repeatingTask, resumeInput and updateView read it to choose between full-height and
     * single-line behaviour.
     */
    var isExpanded: Boolean = false//当前是否处于展开状态

    /**
     * ivSend refuses to send while this is true. Removing the file and sendMessageToH5 both reset
     * it to false.
     */
    var isUploading: Boolean = false//标志文件是否正在上传的

    var timeoutRunnable: Runnable? = null //通话加载超时Runnable

    /**
     * This holds the upload result for the attached file and is set through setFileData. A
     * non-empty value blocks picking a second file and adds a "file" field to the next send. It is
     * cleared after each send and whenever the file row is hidden.
     */
    private var fileData: String = ""

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. The call
     * timeout, the 200 ms press delay on editText, repeatingTask and InputAction delivery all
     * share it.
     */
    internal val handler: Handler = Handler()
    val gson = Gson()

    /**
     * Besides functionList visibility, this flag gates opening the agent list when "@" is typed
     * and restoring functionList on collapse.
     */
    private var showAssistButton = true//是否要显示助手按钮

    /**
     * Only hideFunctionList clears this, and nothing in this class sets it back. While it is
     * false, the close and collapse handlers leave functionList hidden.
     */
    private var isShowFunctionList = true//是否要展示功能列表

    /**
     * This is non-null while an agent row is shown. Its id replaces the cached assistantId for
     * quick commands, and it is serialized into every message sent.
     */
    var assistBean: AgentBean? = null//显示出来的助手
        private set

    var curInputType = 0//当前的输入方式 0-语音输入，1-键盘输入

    /**
     * This holds the time of ACTION_DOWN in milliseconds. Release handlers compare it against a
     * 200 ms limit to tell a tap from a hold.
     */
    private var recordTouchTag = 0L

    /**
     * This is true after the finger has slid more than 150 px upward. The release then stops
     * recognition as a cancel, and both release paths reset it to false.
     */
    private var isCancel = false

    /**
     * This is the anchor y for slide detection. moveAction moves it to the current y each time the
     * threshold is crossed, so every change of direction needs a fresh 150 px.
     */
    private var startY = 0f

    /**
     * This is the last measured gap between the root view height and the visible window frame. The
     * layout listener acts only when the gap changes.
     */
    private var initDiff = 0

    /**
     * This is true between disableInput and resumeInput while the page is busy. With an empty
     * field it makes the stop button take the place of send.
     */
    private var inputDisable = false

    /**
     * Volume levels from the recognizer are posted through this main-looper handler, so the volume
     * view is updated on the main thread.
     */
    private val uiHandler = Handler(Looper.getMainLooper())
    /**
     * This handler is used only to delay sending a final continuous-listening result by 300 ms.
     */
    private val delayHandler = Handler()

    //传递过来的回调，用于将输入传回h5
    var inputCallback: JSBridge.CallbackContext? = null

    //当前是否在输入框编辑模式
    private var editTextEditMode = false

    /**
     * Once a listener is set, the field's focus, startVoiceASR and long-press transcripts go to it
     * instead of the page. Type 1 means keyboard focus and type 0 means voice. The message is
     * empty except for a finished long-press transcript.
     */
    interface InputAction {
        fun input(type: Int, message: String, fileInfo: FileInfo?)
    }

    private var inputAction: InputAction? = null

    /**
     * This is the background of inputContainer in the typing state. setListenBackground swaps in
     * shadowGradientDrawable and setInputBackground swaps this one back. Its corner is 30 dp when
     * the field is empty with no top row, and 12 dp otherwise.
     */
    private val strokeDrawable: GradientStrokeDrawable =
        GradientStrokeDrawable() //input框的bg

    @Volatile
    private var countDownTime = 5 //单位：s

    /**
     * This is kept so that collapsing can restore previewMode, which expanding hides.
     */
    private var isGuestMode = false

    /**
     * This top value is sent only to MultiWebActivity pages by setWebMargin. The other hosts get
     * the status bar height, or 40.
     */
    private var extraWebTopMargin = SystemUtil.getSystemStatusBarHeight()

    private var needShowVoiceAnimation = true

    /**
     * assembleFileInfo copies these into FileInfo. This class itself never assigns them.
     */
    var uploadedFileSize = ""  //上传文件的size
    var uploadedFileType = ""

    /**
     * ViewModelProvider returns the same CountDownViewModel for the same owner, so the long-press
     * countdown belongs to the host's ViewModelStore rather than to this view.
     */
    private var longClickASRCountDown: CountDownViewModel =
        ViewModelProvider(context as ViewModelStoreOwner).get(CountDownViewModel::class.java)

    private val dp4 = DPUtil.dip2px(4f)
    private val dp6 = DPUtil.dip2px(6f)
    private val dp8 = DPUtil.dip2px(8f)
    private val dp12 = DPUtil.dip2px(12f)
    private val dp20 = DPUtil.dip2px(20f)
    private val dp30 = DPUtil.dip2px(30f).toFloat()
    /**
     * These three hold 44, 58 and 86 dp. They set topAssistLayout's height for an agent row only
     * (dp40), a file row only (dp60), and both rows (dp100).
     */
    private val dp40 = DPUtil.dip2px(44f)
    private val dp60 = DPUtil.dip2px(58f)
    private val dp100 = DPUtil.dip2px(86f)

    val editText: EditText = binding.editText
    val uploadView = binding.uploadView
    private val topAssistLayout: ViewGroup = binding.topAssist
    private var wholeInput: View = binding.wholeInput
    private val llInput = binding.llInput
    private val assistLayout: View = binding.assistLayout
    private val llAtt = binding.llAtt
    private val voiceListeningState: View = binding.voiceListeningState
    private val llCall = binding.llCall
    /**
     * The click handlers cast this view to GradientTextView, so the layout must declare that class
     * for it.
     */
    val tvVoice: TextView = binding.tvVoice
    private val ivMore = binding.comiMoreFunction
    private val clMore = binding.clMore
    private val innerStop = binding.innerStop
    private val ivSend = binding.ivSend
    private val ivExpand = binding.ivExpandInput
    private val functionList = binding.functionList
    private val inputArea = binding.inputArea
    private val ivCollapse = binding.ivCollapseInput
    private val ivVoice = binding.ivVoice
    private val ivQuick = binding.ivQuick
    private val ivKeyboard = binding.ivKeyboard
    private val bottomInputListeningTv = binding.bottomInputListening
    private val shadowGradientDrawable = ShadowGradientDrawable()

    /**
     * rotateAnimation1 turns ivMore from 0 to 45 degrees and rotateAnimation2 turns it back. Both
     * are assigned near the end of init, after ivVoice.performClick has already run.
     */
    private var rotateAnimation1: RotateAnimation? = null
    private var rotateAnimation2: RotateAnimation? = null

    // 输入框状态 0：监听，1：思考，2：回答
    private var inputState = 0

    // 是否长按功能触发
    private var isLongClickListening = false

    // 是否是长按功能触发的请求录音权限
    private var isLongClickReqAudioPermission = false

    /**
     * This many pixels are added to the box height in getBottomMargin before the result is
     * converted to dp.
     */
    private var extraWebMargin = 0
    /**
     * This is the Uri of the attached file, kept for assembleFileInfo. It is null when no file is
     * attached.
     */
    private var fileUri: Uri? = null

    /**
     * Init sets up the two container backgrounds and wires every view listener. It ends by
     * entering hold-to-talk mode and building the rotate animations.
     */
    init {
        shadowGradientDrawable.setShadowRadius(dp8)
        shadowGradientDrawable.setCornerRadius(dp30)
        shadowGradientDrawable.setContainerColor(Color.WHITE)
        strokeDrawable.setStrokeWidth(6f)
        strokeDrawable.setCornerRadius(dp30)
        strokeDrawable.setContainerColor(Color.parseColor("#CDFFFFFF"))
        binding.inputContainer.background = strokeDrawable
        // With an InputAction set, the field never keeps focus: the listener reports type 1, hides
        // the keyboard and clears focus. clearFocus re-enters this listener with hasFocus false,
        // which sets the idle hint. Without an InputAction, the hint depends on focus and on
        // whether an agent is chosen.
        editText.setOnFocusChangeListener { view: View, hasFocus: Boolean ->
            editTextEditMode = hasFocus
            if (hasFocus && inputAction != null) {
                editText.hint = "发消息或按住说话"
                inputAction?.input(1, "", assembleFileInfo())
                hideSoftInput()
                editText.clearFocus()
                return@setOnFocusChangeListener
            }
            if (!hasFocus) {
                hideSoftInput()
            }
            editText.hint =
                if (hasFocus) {
                    if (assistBean != null) {
                        "这里输入问题"
                    } else {
                        "给CoMi发送消息"
                    }
                } else {
                    "发消息或按住说话"
                }
        }
        // The animated listening indicator is loaded from a raw GIF resource.
        Glide.with(context).asGif().load(R.raw.voice).into(binding.ivVoiceGif)
        uploadView.registerListener(object : FileUploadView.UploadFileClickListener {
            // Deleting the attachment clears the file row, the uploading flag and fileData
            // together, so the next send carries no file.
            override fun delCallback() {
                showHideFileLayout(false, null)
                isUploading = false
                setFileData("")
            }
        })
        llCall.setOnClickListener {
            // The call-loading timeout fires after 1000 ms unless the runnable is removed from
            // handler first. A timeout still pending from an earlier tap is removed, so only the
            // latest fetch is timed.
            timeoutRunnable?.let { handler.removeCallbacks(it) }
            timeoutRunnable = Runnable { onCallTimeout() }
            handler.postDelayed(timeoutRunnable!!, 1000)
            // Each host branch asks its web view for call parameters under this scene name. The
            // reply goes to fetchParamsCallback.
            val scene = "call"
            val webActivity: BaseActivity = activity
            // MainActivity has no web view of its own here, so the app-wide preloaded web view
            // receives the request. A host matching none of the branches sends nothing.
            when {
                webActivity is InputWebActivity -> {
                    webActivity.jsEvent(
                        "fetchParamsFromWeb",
                        "{\"scene\":\"$scene\"}",
                        fetchParamsCallback(this)
                    )
                }

                activity is MultiWebActivity -> {
                    (activity as MultiWebActivity).jsEvent(
                        "fetchParamsFromWeb",
                        "{\"scene\":\"$scene\"}",
                        fetchParamsCallback(this)
                    )
                }

                activity is MainActivity -> {
                    BaseApplication.getInstance().preloadedWebView.jsEvent(
                        "fetchParamsFromWeb",
                        "{\"scene\":\"$scene\"}",
                        fetchParamsCallback(this)
                    )
                }

                activity is AISearchActivity -> {
                    (activity as AISearchActivity).jsEvent(
                        "fetchParamsFromWeb",
                        "{\"scene\":\"$scene\"}",
                        fetchParamsCallback(this)
                    )
                }
            }

        }

        // Voice listening is closed first, then an analytics event is logged and the meeting
        // dialog opens with a RecordStartListener bound to this box.
        binding.meetingButton.setOnClickListener {
            closeAudioInput()
            MobclickAgent.onEvent(activity, "meeting_record", "click")
            val startMeetingDialog = StartMeetingDialog(activity)
            startMeetingDialog.startRecordListener = recordListener(this)
            startMeetingDialog.show()
        }


        // This button repeats the call button's click, timeout included.
        binding.comiContinuousChat.setOnClickListener {
            llCall.performClick()
        }

        binding.goToBind.setOnClickListener {
            // closeAudioInput runs for every host, but only MainActivity goes on to open or bind a
            // server.
            closeAudioInput()
            if (activity is MainActivity) {
                //已保存服务器信息时直接打开，否则提示绑定服务器
                if (ServerInfoManager.isSavedServerInfo()) {
                    (activity as MainActivity).openGenPhone()
                } else {
                    (activity as MainActivity).showBindServerDialog()
                }
            }
        }
        binding.closeVoiceTv.setOnClickListener {
            // This click restores the typing background and the input row, then asks an
            // AudioASRBusiness host to stop listening. closeAudioInput and the "normal" input
            // state both work by performing this click.
            setInputBackground(true)
            if (activity is AudioASRBusiness) {
                (activity as AudioASRBusiness).stopListening()
            }
        }

        binding.taskManage.setOnClickListener {
            // Only MainActivity forwards the task action. The JSON literal is parsed and
            // re-serialized first, and a parse failure is only printed.
            try {
                if (activity is MainActivity) {
                    BaseApplication.getInstance().preloadedWebView
                        .jsEvent("notifyAgentAction", JSONObject("{\"action\":\"task\"}").toString(), null)
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        binding.meetingAppointment.setOnClickListener {
            // This fixed text goes through the normal send path as typed text (fromAudioRecognize
            // false), so any chosen agent and attached file are sent with it.
            sendMessageToH5("发起会议", false)
        }

        binding.audioRecordingCard.setOnClickListener {
            // The recording card screen opens with the current user id.
            RecordingCardOpener.open(
                activity,
                BaseApplication.getInstance().userId,
                "YOUR_RECORDING_CARD_TOKEN",
                "")
        }

        binding.llFolder.setOnClickListener {
            // Only one attachment is allowed at a time. Otherwise the more panel closes and the
            // host's file picker reports back to a FilePickCallback bound to this box.
            if (fileData.isNotEmpty()) {
                ToastUtil.showToast(R.string.file_upload_single_toast)
                return@setOnClickListener
            }
            closeMoreFunc()
            activity.pickFiles(filePickerCallback(this))
        }

        binding.close.setOnClickListener {
            // This removes the chosen agent. It hides the agent row, restores functionList when
            // allowed, resets the hint, and tells the page type setAssist with an empty value so
            // the page also drops the agent. The margin is resent because the top area shrank.
            showHideAssistLayout(false)
            if (isShowFunctionList) {
                functionList.visibility = View.VISIBLE
            }
            editText.hint =
                if (editText.hasFocus()) {
                    "给CoMi发送消息"
                } else {
                    "发消息或按住说话"
                }
            assistBean = null
            val jsonObject = JSONObject()
            try {
                jsonObject.put("type", "setAssist")
                jsonObject.put("value", "")
                inputCallback?.success(jsonObject.toString(), true)
            } catch (e: Exception) {
                Log.e("BottomInputBox", e.toString())
            }
            setWebMargin()
        }

        // This toggles the more panel with the matching rotation. In expanded mode, opening shows
        // the cover and sends no margin. In single-line mode, both opening and closing resend the
        // margin because the box height changed.
        ivMore.setOnClickListener {
            if (clMore.visibility == View.GONE) {
                rotateAnimation1?.let {
                    ivMore.startAnimation(it)
                }
                clMore.visibility = View.VISIBLE
                if (isExpanded) {
                    binding.cover.visibility = View.VISIBLE
                } else {
                    setWebMargin()
                }
            } else {
                rotateAnimation2?.let {
                    ivMore.startAnimation(it)
                }
                clMore.visibility = View.GONE
                if (!isExpanded) {
                    setWebMargin()
                }
            }
        }

        binding.atButton.setOnClickListener {
            MobclickAgent.onEvent(activity, "at_assist", "click")
            getAIList()
        }

        // Tapping the agent name reopens the list so another agent can be picked.
        binding.name.setOnClickListener {
            getAIList()
        }

        // This is the stop button during a busy page. It restores the typing look without
        // switching the listening panel, re-enables input, reports stop to the page (isFromNative
        // true), then refreshes the buttons for the current text.
        innerStop.setOnClickListener {
            setInputBackground(false)
            resumeInput(true)
            updateView(editText.text.toString())
        }

        editText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}

            // In single-line mode updateView rearranges the buttons. In expanded mode only stop
            // versus send is chosen. The margin is resent once the field has a layout, since its
            // height can change with the line count.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!isExpanded) {
                    updateView(s.toString())
                } else {
                    if (s.toString().isEmpty()) {
                        innerStop.visibility = if (inputDisable) View.VISIBLE else View.GONE
                        ivSend.visibility = if (!inputDisable) View.VISIBLE else View.GONE
                    } else {
                        innerStop.visibility = View.GONE
                        ivSend.visibility = View.VISIBLE
                    }
                }
                if (editText.layout != null) {
                    setWebMargin()
                }
                // Typing "@" at the end opens the agent picker, but only when no agent is set, the
                // box is not expanded and the assist button is enabled.
                if (s.toString().endsWith("@") && assistBean == null && !isExpanded && showAssistButton) {
                    getAIList()
                }
            }
        })

        // This is posted 200 ms after a press on the field. If the finger is still down by then,
        // the voice panel appears and long-press recognition starts.
        val recognizeRunnable = Runnable {
            binding.clVoice.visibility = VISIBLE
            startLongClickASR()
        }

        // While the field is in edit mode, touches pass straight through. Otherwise a press
        // shorter than 200 ms acts as a tap that focuses the field, and returning false lets the
        // EditText handle that release. A longer hold is hold-to-talk.
        editText.setOnTouchListener { _, motionEvent ->
            if (editTextEditMode) {
                return@setOnTouchListener false
            }
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    startY = motionEvent.y
                    handler.postDelayed(recognizeRunnable, 200)
                    recordTouchTag = System.currentTimeMillis()
                }

                MotionEvent.ACTION_MOVE -> return@setOnTouchListener moveAction(motionEvent)

                MotionEvent.ACTION_UP -> {
                    handler.removeCallbacks(recognizeRunnable)

                    binding.clVoice.visibility = GONE
                    binding.tvSendHint.text = "松手发送，上滑取消"
                    // Example: down at 1000 ms and up at 1150 ms gives 150, which is below 200.
                    // The runnable was removed before it ran, so the field only takes focus.
                    if (System.currentTimeMillis() - recordTouchTag < 200) {
                        (editText).requestFocus()
                        return@setOnTouchListener false
                    }
                    // isCancel is set by moveAction (an upward slide), and it is reset after every
                    // gesture so the next one starts uncancelled.
                    stopLongClickASR(isCancel)
                    binding.saViewLl.setBackgroundResource(R.drawable.round_bg_blue)
                    isCancel = false
                }

                MotionEvent.ACTION_CANCEL -> {
                    // A cancelled gesture gets no ACTION_UP, so it is ended here as a cancel once
                    // recognition has started.
                    handler.removeCallbacks(recognizeRunnable)
                    binding.clVoice.visibility = GONE
                    binding.tvSendHint.text = "松手发送，上滑取消"
                    // Below 200 ms recognition never started, so there is nothing to stop.
                    if (System.currentTimeMillis() - recordTouchTag >= 200) {
                        stopLongClickASR(true)
                    }
                    binding.saViewLl.setBackgroundResource(R.drawable.round_bg_blue)
                    isCancel = false
                }
            }
            return@setOnTouchListener true
        }

        // This switches to the full-height editor. The container takes the remaining height with
        // weight 1 below the status bar, the option row drops under the text, and the text aligns
        // to the top. clMore is read before closeMoreFunc hides it, so an open panel leaves a
        // dp100 bottom margin.
        ivExpand.setOnClickListener {
            //切换到上下结构
            functionList.visibility = View.GONE
            wholeInput.layoutParams.height = LayoutParams.MATCH_PARENT
            llInput.layoutParams.height = LayoutParams.MATCH_PARENT
            if (topAssistLayout.visibility == View.GONE) {
                llInput.setBackgroundResource(R.drawable.round_bg_white_expand)
            }
            (binding.inputContainer.layoutParams as LinearLayout.LayoutParams).also {
                it.height = 0
                it.weight = 1f
                it.topMargin = SystemUtil.getStatusBarHeight().toInt()
                it.leftMargin = 0
                it.rightMargin = 0
                if (clMore.visibility == View.VISIBLE) {
                    it.bottomMargin = dp100
                }
            }
            closeMoreFunc()
            strokeDrawable.setContainerColor(Color.WHITE)
            binding.close.visibility = View.GONE
            llInput.orientation = LinearLayout.VERTICAL
            (binding.optionLayout.layoutParams as MarginLayoutParams).also {
                it.height = LayoutParams.WRAP_CONTENT
                it.rightMargin = DPUtil.dip2px(10f)
                it.bottomMargin = dp8
            }
            binding.cover.visibility = View.VISIBLE
            inputArea.orientation = LinearLayout.VERTICAL
            (editText.layoutParams as LinearLayout.LayoutParams).also {
                it.width = LayoutParams.MATCH_PARENT
                it.height = LayoutParams.MATCH_PARENT
                it.topMargin = dp12
                it.bottomMargin = dp12
            }
            editText.gravity = Gravity.TOP
            editText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            editText.requestFocus()
            ivExpand.visibility = View.GONE
            ivCollapse.visibility = View.VISIBLE
            isExpanded = true
            binding.previewMode.visibility = View.GONE
        }

        // This undoes the expanded layout, and line counts decide its shape. Fewer than 2 lines
        // put the options beside the text, and 2 or more stack them. The expand icon returns only
        // at 3 or more lines while the field is visible. For example, a 2-line draft gets a
        // full-width input area with an 8 dp bottom margin and no expand icon.
        ivCollapse.setOnClickListener {
            //切换回默认布局
            if (assistLayout.visibility == View.GONE && showAssistButton && isShowFunctionList) {
                functionList.visibility = View.VISIBLE
            }
            wholeInput.layoutParams.height = LayoutParams.WRAP_CONTENT
            strokeDrawable.setContainerColor(Color.parseColor("#CDFFFFFF"))
            llInput.layoutParams.height = LayoutParams.WRAP_CONTENT
            llInput.setBackgroundResource(R.color.transparent)
            (binding.inputContainer.layoutParams as MarginLayoutParams).also {
                it.height = LayoutParams.WRAP_CONTENT
                it.topMargin = 0
                it.leftMargin = dp12
                it.rightMargin = dp12
                it.bottomMargin = dp8
            }
            binding.close.visibility = View.VISIBLE
            if (editText.lineCount < 2) {
                llInput.orientation = LinearLayout.HORIZONTAL
            }
            (binding.optionLayout.layoutParams as MarginLayoutParams).also {
                it.height = LayoutParams.MATCH_PARENT
                it.rightMargin = 0
                it.bottomMargin = 0
            }
            binding.clRoot.setPadding(0, 0, 0, 0)
            binding.clRoot.setBackgroundResource(R.color.transparent)
            binding.cover.visibility = View.GONE
            ivExpand.visibility = if (editText.lineCount >= 3 && editText.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
            (inputArea.layoutParams as LinearLayout.LayoutParams).also {
                if (editText.lineCount >= 2) {
                    it.height = LayoutParams.WRAP_CONTENT
                    it.width = LayoutParams.MATCH_PARENT
                    it.bottomMargin = dp8
                } else {
                    it.height = LayoutParams.WRAP_CONTENT
                    it.width = 0
                    it.weight = 1f
                    it.bottomMargin = 0
                }
            }
            // After collapse, an empty field with a busy page shows stop. Otherwise an empty field
            // shows the voice and quick icons, and text shows send.
            if (inputDisable && editText.text.toString().isEmpty()) {
                innerStop.visibility = View.VISIBLE
                ivSend.visibility = View.GONE
            } else {
                innerStop.visibility = View.GONE
                if (editText.text.toString().isEmpty()) {
                    ivSend.visibility = View.GONE
                    ivVoice.visibility = View.VISIBLE
                    ivQuick.visibility = View.VISIBLE
                } else {
                    ivSend.visibility = View.VISIBLE
                    ivVoice.visibility = View.GONE
                    ivQuick.visibility = View.GONE
                }
            }
            ivCollapse.visibility = View.GONE
            isExpanded = false
            inputArea.orientation = LinearLayout.HORIZONTAL
            (editText.layoutParams as MarginLayoutParams).also {
                it.width = 0
                it.height = LayoutParams.WRAP_CONTENT
                it.topMargin = 0
                it.bottomMargin = 0
            }
            editText.gravity = Gravity.CENTER_VERTICAL
            editText.textAlignment = View.TEXT_ALIGNMENT_VIEW_START
            // This caps the single-line field at 132 dp so long drafts scroll inside it.
            editText.maxHeight = DPUtil.dip2px(132f)
            editText.invalidate()
            binding.previewMode.visibility = if (isGuestMode) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setWebMargin()
        }
        // This enters hold-to-talk. It hides the text area, shows tvVoice, and drops focus and the
        // keyboard. Init performs this click, so each box starts in this mode.
        ivVoice.setOnClickListener {
            curInputType = 0
            closeMoreFunc()
            ivKeyboard.visibility = View.VISIBLE
            ivVoice.visibility = View.GONE
            inputArea.visibility = View.GONE
            // 按住说话
            (tvVoice as GradientTextView).apply {
                visibility = View.VISIBLE
            }
            ivExpand.visibility = View.GONE
            editText.clearFocus()
            hideSoftInput()
        }


        // This enters typing mode. A draft of 3 or more lines gets the expand icon back, then the
        // field takes focus and an implicit keyboard request is made.
        ivKeyboard.setOnClickListener {
            curInputType = 1
            closeMoreFunc()
            ivKeyboard.visibility = View.GONE
            ivVoice.visibility = View.VISIBLE
            (tvVoice as GradientTextView).visibility = View.GONE
            inputArea.visibility = View.VISIBLE
            if (editText.lineCount >= 3) {
                ivExpand.visibility = View.VISIBLE
            }
            editText.requestFocus()
            showSoftInput()
        }


        // The checks run in order. An upload in progress blocks the send. An expanded editor
        // collapses first. Whitespace-only text resets to the empty voice layout without sending.
        // With no page callback, only MultiWebActivity may go on.
        ivSend.setOnClickListener {
            if (isUploading) {
                ToastUtil.showToast(R.string.file_uploading)
                return@setOnClickListener
            }
            if (isExpanded) {
                isExpanded = false
                ivCollapse.performClick()
            }
            if (editText.text.toString().trim().isEmpty()) {
                editText.setText("")
                ivQuick.visibility = View.VISIBLE
                inputArea.visibility = View.VISIBLE
                (tvVoice as GradientTextView).apply {
                    visibility = View.GONE
                }
                ivKeyboard.visibility = View.GONE
                ivSend.visibility = View.GONE
                ivExpand.visibility = View.GONE
                ivCollapse.visibility = View.GONE
                ivVoice.visibility = View.VISIBLE
                isExpanded = false
                return@setOnClickListener
            }
            // sendMessageToH5 delivers only through inputCallback, so on MultiWebActivity without
            // one the text is cleared but not delivered.
            if (inputCallback == null && activity !is MultiWebActivity) {
                // 页面还未初始化
                ToastUtil.showToast("页面还未初始化完成，请稍后再试")
                return@setOnClickListener
            }
            sendMessageToH5(editText.text.toString(), false)
            editText.setText("")
            (editText.layoutParams as MarginLayoutParams).bottomMargin = 0
            (editText.layoutParams as MarginLayoutParams).topMargin = 0
            (inputArea.layoutParams as MarginLayoutParams).bottomMargin = 0
            hideSoftInput()
            editText.clearFocus()
            // Input stays locked until updateInputState("normal") or a stop button calls
            // resumeInput.
            if (inputCallback != null) {
                disableInput()
            }
        }

        binding.clRoot.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {

            // Keyboard detection works from the gap between the root height and the visible frame,
            // which grows by the keyboard height. For example, a root of 2400 with a visible
            // height of 1500 gives 900, above 320, so the generator tag hides; a gap of 90 brings
            // it back. Only changes are acted on.
            override fun onGlobalLayout() {
                val r = Rect()
                binding.clRoot.getWindowVisibleDisplayFrame(r)
                val screenHeight: Int = binding.clRoot.rootView.height
                val heightDifference = screenHeight - (r.bottom - r.top)
                if (heightDifference != initDiff) {
                    if (heightDifference > 320) {
                        // 键盘弹出
                        hideGeneratorTag(true)
                        setWebMargin()
                    } else {
                        hideGeneratorTag(false)
                        setWebMargin()
                    }
                }
                initDiff = heightDifference
            }
        })

        //长按语音识别
        tvVoice.setOnTouchListener { v, event ->
            when (event.action) {
                // On tvVoice, recognition starts at once on press with no 200 ms delay. A release
                // under 200 ms shows a too-short toast but still stops and keeps the result unless
                // a slide cancelled it.
                MotionEvent.ACTION_DOWN -> {
                    startY = event.y
                    recordTouchTag = System.currentTimeMillis()
                    binding.clVoice.visibility = VISIBLE
                    startLongClickASR()
                }

                MotionEvent.ACTION_MOVE -> return@setOnTouchListener moveAction(event)

                MotionEvent.ACTION_UP -> {
                    binding.clVoice.visibility = GONE
                    binding.tvSendHint.text = "松手发送，上滑取消"
                    if (System.currentTimeMillis() - recordTouchTag < 200) {
                        ToastUtil.showToast("说话时间太短")
                    }
                    stopLongClickASR(isCancel)
                    binding.saViewLl.setBackgroundResource(R.drawable.round_bg_blue)
                    isCancel = false
                }

                // A cancelled gesture always discards the recognition.
                MotionEvent.ACTION_CANCEL -> {
                    binding.clVoice.visibility = GONE
                    binding.tvSendHint.text = "松手发送，上滑取消"
                    stopLongClickASR(true)
                    binding.saViewLl.setBackgroundResource(R.drawable.round_bg_blue)
                    isCancel = false
                }
            }
            return@setOnTouchListener true
        }

        //快捷指令
        ivQuick.setOnClickListener {
            // This opens quick commands for the chosen agent, falling back to the cached
            // assistantId. Request code 10001 brings the result back to the host's
            // onActivityResult.
            activity.startActivityForResult(
                Intent(activity, FloatingActivity::class.java).apply {
                    putExtra(
                        "assistantId",
                        if (assistBean == null) activity.getCache("assistantId") else assistBean!!.id
                    )
                }, 10001, null
            )
        }

        ivVoice.performClick()

        // Both rotations pivot at the view's centre, last 300 ms at linear speed, and keep their
        // end angle.
        rotateAnimation1 = RotateAnimation(
            0f,
            45f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            duration = 300
            fillAfter = true
            interpolator = LinearInterpolator()
        }
        rotateAnimation2 = RotateAnimation(
            45f,
            0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        ).apply {
            duration = 300
            fillAfter = true
            interpolator = LinearInterpolator()
        }

        // This stop button shows during thinking and responding. It does what innerStop does
        // without resetting the background.
        binding.speakStop.setOnClickListener {
            resumeInput(true)
            updateView(editText.text.toString())
        }

        binding.root.post {
        }
    }

    /**
     * After startRepeatingTask this ticks once a second on handler and reposts itself each time.
     * Each tick decrements countDownTime. At 0 it closes listening if the panel is up and the box
     * is not expanded, then resets to 5. Starting from 5, the fifth tick reaches 0.
     */
    private val repeatingTask: Runnable = object : Runnable {
        override fun run() {
            countDownTime--
            if (countDownTime <= 0) {
                //倒计时结束，未展开且语音监听状态仍显示时关闭语音输入
                if (!isExpanded && voiceListeningState.visibility == View.VISIBLE) {
                    closeAudioInput()
                }
                countDownTime = 5
            }
            handler.postDelayed(this, 1 * 1000L) // 每1000毫秒，即1秒执行一次任务
        }
    }

    fun setFileData(fileData: String) { this.fileData = fileData }

    /**
     * The call timeout runnable uses this, and it only shows the timeout toast.
     */
    private fun onCallTimeout() = showCallTimeoutTip(this)

    /**
     * Whatever the page returns, null included, is turned into a string with toString and passed
     * to a new VoiceCallResultHandler for this box; null becomes "null".
     */
    private fun fetchParamsCallback(box: BottomInputBox): (Any?) -> Unit = { VoiceCallResultHandler(box)(it.toString()) }

    private fun recordListener(box: BottomInputBox) = RecordStartListener(box)

    private fun filePickerCallback(box: BottomInputBox) = FilePickCallback(box)

    private fun showCallTimeoutTip(box: BottomInputBox) {
        val timeoutTips = box.activity.getString(R.string.call_timeout_tips)
        ToastUtil.showToast(timeoutTips)
    }

    /**
     * This starts continuous listening, as opposed to hold-to-talk. With an InputAction it only
     * reports type 0 and returns. Without the microphone permission it requests it. Otherwise it
     * closes the more panel, arms the 5-second silence countdown and shows the listening panel
     * before starting the host's recognizer.
     */
    fun startVoiceASR() {
        inputAction?.let {
            it.input(0, "", assembleFileInfo())
            return
        }
        if (!PermissionUtil.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            PermissionUtil.requestPermission(activity, PermissionTypeEnum.MICROPHONE)
            isLongClickReqAudioPermission = false
        } else {
            if (clMore.visibility == VISIBLE) {
                ivMore.performClick()
            }
            countDownTime = 5
            bottomInputListeningTv.text = "我正在听..."
            setListenBackground(true)
            (activity as? AudioASRBusiness)?.let { asr ->
                asr.startListening(object : OnAudioListener {
                    @SuppressLint("SetTextI18n")
                    override fun onAudioStart() {
                        inputState = 0
                        bottomInputListeningTv.setTextColor(Color.GRAY)
                        bottomInputListeningTv.text = "我正在听..."
                    }

                    override fun onAudioListened(msg: String) {
                        // A result is ignored unless the state is idle, the text is non-empty and
                        // the panel is still visible. A kept result is shown, the silence
                        // countdown is held at Int.MAX_VALUE, and the text is sent 300 ms later.
                        if (inputState == 0 && msg.isNotEmpty() && voiceListeningState.visibility == VISIBLE) {
                            countDownTime = Int.MAX_VALUE
                            bottomInputListeningTv.setTextColor(Color.BLACK)
                            bottomInputListeningTv.text = msg
                            delayHandler.postDelayed(
                                {
                                    sendMessageToH5(msg, true)
                                    inputState = 0
                                },
                                300
                            )
                        }
                    }

                    // Partial results refresh the text and restart the 5-second silence window,
                    // but only while idle.
                    override fun onAudioListening(msg: String) {
                        if (inputState == 0) {
                            countDownTime = 5
                            bottomInputListeningTv.setTextColor(Color.BLACK)
                            bottomInputListeningTv.text = msg
                        }
                    }

                    override fun onVoiceDb(db: Float) {
                    }

                    override fun onAudioListenEnd(msg: String) {
                    }

                })
            }
        }
    }

    /**
     * This is hold-to-talk. It stops any page reading, starts the long-press countdown, closes the
     * more panel, then starts the host's recognizer and vibrates once. Only onAudioListenEnd acts
     * on the text: a blank result shows a retry toast, and otherwise the transcript goes to
     * InputAction on handler or straight to the page.
     */
    fun startLongClickASR() {
        if (!PermissionUtil.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            PermissionUtil.requestPermission(activity, PermissionTypeEnum.MICROPHONE)
            isLongClickReqAudioPermission = true
        } else {
            stopReading()
            countDownASR()
            if (clMore.visibility == VISIBLE) {
                ivMore.performClick()
            }

            (activity as? AudioASRBusiness)?.let { asr ->
                isLongClickListening = true
                asr.startListening(object : OnAudioListener {
                    override fun onAudioStart() {

                    }

                    override fun onAudioListened(msg: String) {
                        Log.e(
                            "BottomInputBox",
                            "onAudioListened: $msg,,,${Thread.currentThread().name}"
                        )
                    }


                    @SuppressLint("SetTextI18n")
                    override fun onAudioListening(msg: String) {
                        Log.e(
                            "BottomInputBox",
                            "onAudioListening: $msg,,,${Thread.currentThread().name}"
                        )
                    }

                    override fun onVoiceDb(db: Float) {
                        uiHandler.post {
                            binding.saView.setNewVolume(db)
                        }
                    }

                    override fun onAudioListenEnd(msg: String) {
                        if (msg.isBlank()) {
                            ToastUtil.showToast("未识别到内容，请重试")
                        } else {
                            if (inputAction != null) {
                                handler.post {
                                    inputAction?.input(0, msg, assembleFileInfo())
                                }
                            } else {
                                sendMessageToH5(msg, true)
                            }
                        }
                    }

                })
                vibrate()
            }
        }
    }

    /**
     * This stops the countdown and restores the default hint and colour. stopListening receives
     * the negation of isCancelASR, so a cancel passes false.
     */
    fun stopLongClickASR(isCancelASR: Boolean) {
        longClickASRCountDown.stop()
        binding.tvSendHint.text = "松手发送，上滑取消"
        binding.tvSendHint.setTextColor(context.getColor(R.color.black60))
        (activity as? AudioASRBusiness)?.let { asr ->
            isLongClickListening = false
            asr.stopListening(!isCancelASR)
            Log.e("BottomInputBox", "stop long click ASR: $isCancelASR")
        }
    }


    /**
     * The move is measured against startY with a 150 px threshold. Upward past it arms cancel with
     * the red background and cancel hint; downward disarms it. Vibration fires only when the state
     * flips. Example: from 800 to 640 is -160, so cancel is armed and the anchor becomes 640; 700
     * gives +60 and nothing changes; 800 gives +160 and cancel is disarmed.
     */
    fun moveAction(event: MotionEvent): Boolean {
        val y = event.y
        // 计算触摸滑动距离
        val moveDistance = y - startY
        // It always returns true so the view keeps receiving the rest of the gesture.
        if (abs((moveDistance).toDouble()) > 150) {
            if (moveDistance > 0) {
                if (isCancel) {
                    vibrate()
                }
                // 重置开始位置
                startY = y
                binding.saViewLl.setBackgroundResource(R.drawable.round_bg_blue)
                binding.tvSendHint.text = "松手发送，上滑取消"
                isCancel = false

            } else {
                if (!isCancel) {
                    vibrate()
                }
                // 重置开始位置
                startY = y
                binding.saViewLl.setBackgroundResource(R.drawable.round_bg_red)
                binding.tvSendHint.text = activity.getString(R.string.voice_cancel)
                isCancel = true

            }
        }
        return true
    }

    /**
     * This reacts to each remaining-time value from the shared countdown. At 50 a listening prompt
     * replaces the default hint, and at 47 the default comes back; neither fires if the hint shows
     * something else, such as the cancel text. From 10 down to 1 a red countdown shows. At 0 or
     * below recording ends and the result is kept.
     */
    fun countDownASR() {
        longClickASRCountDown.startCountDown { timeLeft ->
            if (timeLeft == 50) {
                if (binding.tvSendHint.text.toString() == "松手发送，上滑取消") {
                    binding.tvSendHint.text = "我在听，请说话"
                }
            } else if (timeLeft == 47) {
                if (binding.tvSendHint.text.toString() == "我在听，请说话") {
                    binding.tvSendHint.text = "松手发送，上滑取消"
                }
            } else if (timeLeft <= 10 && timeLeft > 0) {
                binding.tvSendHint.text = "${timeLeft}秒后结束录制"
                binding.tvSendHint.setTextColor(context.getColor(R.color.voice_input_red))
            } else if (timeLeft <= 0) {
                binding.tvSendHint.text = "松手发送，上滑取消"
                stopLongClickASR(false)
                binding.clVoice.visibility = GONE
                binding.saViewLl.setBackgroundResource(R.drawable.round_bg_blue)
            }
        }
    }

    /**
     * This is the busy state, where only the stop button remains. inputDisable makes later text
     * changes keep stop while the field is empty.
     */
    fun disableInput() {
        innerStop.visibility = VISIBLE
        ivSend.visibility = GONE
        ivKeyboard.visibility = GONE
        ivVoice.visibility = GONE
        inputDisable = true
    }

    /**
     * Buttons are re-enabled by mode. Send shows whenever there is text or the editor is expanded.
     * An empty single-line typing field gets the voice icon, and hold-to-talk gets the keyboard
     * icon. Stop is reported to the page only when isFromNative, so a page-driven "normal" is not
     * sent back.
     */
    fun resumeInput(isFromNative: Boolean) {
        innerStop.visibility = GONE
        if (editText.text.toString().isEmpty() && !isExpanded) {
            ivSend.visibility = GONE
        } else {
            ivSend.visibility = VISIBLE
        }
        if (editText.visibility == VISIBLE) {
            if (!isExpanded) {
                if (editText.text.toString().isEmpty()) {
                    ivVoice.visibility = VISIBLE
                    ivKeyboard.visibility = GONE
                }
            }
        }
        if (tvVoice.visibility == VISIBLE) {
            ivVoice.visibility = GONE
            ivKeyboard.visibility = VISIBLE
        }
        inputDisable = false
        // 原生端触发的停止，需要回调给前端
        if (inputCallback != null && isFromNative) {
            try {
                val json = JSONObject()
                json.put("type", "stop")
                json.put("value", "")
                inputCallback?.success(json.toString(), true)
            } catch (e: JSONException) {
                Log.e("BottomInputBox", e.toString())
            }
        }
        binding.speakStop.visibility = GONE
    }

    private var lastResumeTime = 0L
    /**
     * The page drives these states. "thinking" and "responding" lock input and hold off the
     * silence close. On MultiWebActivity both return before changing the UI, although "thinking"
     * has already set inputState to 1. "normal" unlocks without echoing stop, resets the countdown
     * and closes the listening panel through closeVoiceTv. Other strings do nothing.
     */
    fun updateInputState(state: String) {
        when (state) {
            "thinking" -> {
                inputState = 1
                if (activity is MultiWebActivity) return
                disableInput()
                bottomInputListeningTv.setTextColor(Color.GRAY)
                bottomInputListeningTv.text = "我正在思考..."
                countDownTime = Int.MAX_VALUE
                binding.speakStop.visibility = VISIBLE
            }

            "responding" -> {
                if (activity is MultiWebActivity) return
                inputState = 2
                disableInput()
                bottomInputListeningTv.setTextColor(Color.GRAY)
                bottomInputListeningTv.text = "我正在回答..."
                countDownTime = Int.MAX_VALUE
                binding.speakStop.visibility = VISIBLE
            }

            "normal" -> {
                inputState = 0
                resumeInput(false)
                bottomInputListeningTv.setTextColor(Color.GRAY)
                bottomInputListeningTv.text = "我正在听..."
                binding.speakStop.visibility = GONE
                countDownTime = 5
                val temp = System.currentTimeMillis()
                binding.closeVoiceTv.performClick()
                lastResumeTime = temp
            }

            else -> {

            }
        }
    }

    /**
     * This builds the single-line layout from the text. Empty text gives the quick icon, no send,
     * a weighted input width, a 12 dp corner with the top row or 30 dp without it, and the icon
     * for the other input mode, or stop if busy. Non-empty text gives a full-width area above the
     * buttons with send, and the expand icon from 3 lines up.
     */
    fun updateView(text: String) {
        if (text.isEmpty()) {
            ivQuick.visibility = VISIBLE
            ivSend.visibility = GONE
            ivExpand.visibility = GONE
            val inputParams = inputArea.layoutParams as MarginLayoutParams
            inputParams.width = 0
            inputParams.bottomMargin = 0
            strokeDrawable.setCornerRadius(if (topAssistLayout.isVisible) dp12.toFloat() else dp30)
            if (isExpanded) {
                ivVoice.visibility = GONE
                ivKeyboard.visibility = GONE
            } else {
                if (tvVoice.visibility == GONE) {
                    ivVoice.visibility = VISIBLE
                    ivKeyboard.visibility = GONE
                } else {
                    ivKeyboard.visibility = VISIBLE
                    ivVoice.visibility = GONE
                }
            }
            if (inputDisable) {
                innerStop.visibility = VISIBLE
                ivKeyboard.visibility = GONE
                ivVoice.visibility = GONE
            }
            llInput.orientation = LinearLayout.HORIZONTAL
        } else {
            ivQuick.visibility = GONE
            ivVoice.visibility = GONE
            ivSend.visibility = VISIBLE
            val inputParams = inputArea.layoutParams as MarginLayoutParams
            inputParams.width = LayoutParams.MATCH_PARENT
            inputParams.bottomMargin = dp8
            val editTextLineCount = editText.lineCount
            if (editTextLineCount >= 3 && ivExpand.isGone) {
                ivExpand.visibility = VISIBLE
            } else if (editTextLineCount < 3 && ivExpand.isVisible) {
                ivExpand.visibility = GONE
            }
            strokeDrawable.setCornerRadius(dp12.toFloat())
            llInput.orientation = LinearLayout.VERTICAL
            llInput.isClickable = true
            llInput.isFocusable = true

            if (editText.isVisible) {
                innerStop.visibility = GONE
            }
        }
    }

    /**
     * Besides the flag, this shows or hides functionList right away.
     */
    fun isShowAssistButton(isShow: Boolean) {
        this.showAssistButton = isShow
        functionList.visibility = if (isShow) VISIBLE else GONE
    }

    /**
     * On MultiWebActivity, focusing the field does not open the soft keyboard.
     */
    fun setActivityCallBack(activity: BaseActivity) {
        this.activity = activity
        if (activity is MultiWebActivity) {
            editText.showSoftInputOnFocus = false
        }
    }

    /**
     * This is a single 100 ms vibration, skipped on devices without a vibrator.
     */
    fun vibrate() {
        val vibrator =
            BaseApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(100L)
        }
    }

    /**
     * Agent removal goes through the close button, so the page is also told that no agent is set.
     * The attachment, more panel, text and stop button are then reset.
     */
    fun clearInputInfo(clearAssist: Boolean) {
        if (clearAssist) {
            binding.close.performClick()
        }
        if (fileData.isNotEmpty()) {
            showHideFileLayout(false, null)
        }
        closeMoreFunc()
        editText.setText("")
        innerStop.visibility = GONE
    }


    //获取助手列表
    private fun getAIList(){
        // The agent list is fetched on every call. On success a picker opens with
        // AgentSelectHandler and AgentSearchHandler, and on failure a toast shows.
        val aiModel = AIModel(activity)
        aiModel.getAgentList{ agentList, isSuccess->
            if (isSuccess){
                val listView = AgentListView(context, agentList, AgentSelectHandler(this))
                listView.searchAgent = AgentSearchHandler(aiModel, listView)
                listView.show()
            }else{
                ToastUtil.showToast("获取助手失败")
            }
        }
    }


    /**
     * This shows a chosen agent and hides functionList. The icon comes from baseUrl + "/" +
     * iconUrl, circle-cropped, with the default avatar used on error or when iconUrl is empty.
     */
    fun displayAssistInfo(aiBean: AgentBean) {
        assistBean = aiBean
        functionList.visibility = GONE
        showHideAssistLayout(true)
        if (aiBean.iconUrl.isEmpty()){
            binding.head.setImageDrawable(context.getDrawable(R.drawable.asist_avator))
        }else{
            val path = UrlConfigManager.baseUrl+"/"+aiBean.iconUrl
            Glide.with(context).load(path)
                .transform(CircleCrop())
                .error(R.drawable.asist_avator)
                .into(binding.head)
        }
        binding.name.text = aiBean.name
        editText.hint = if (editText.hasFocus()) "这里输入问题" else "发消息或按住说话"
    }


    /**
     * The value is stored so collapsing the editor can restore previewMode.
     */
    fun showGuestMode(show: Boolean) {
        isGuestMode = show
        binding.previewMode.visibility = if (show) VISIBLE else GONE
    }


    /**
     * The top area holds the agent row and the file row. Both rows give 86 dp with 6 dp agent
     * margins, the agent row alone gives 44 dp with 12 dp margins, and the file row alone gives 58
     * dp. Hiding the agent with no file hides the whole area and restores the corner: 30 dp when
     * empty, 12 dp with text.
     */
    private fun showHideAssistLayout(show: Boolean) {
        if (show) {
            if (topAssistLayout.isGone) {
                topAssistLayout.visibility = VISIBLE
                strokeDrawable.setCornerRadius(dp12.toFloat())
            }
            assistLayout.visibility = VISIBLE
            val assistMarginParams = assistLayout.layoutParams as MarginLayoutParams
            if (llAtt.isVisible) {
                topAssistLayout.layoutParams.height = dp100
                assistMarginParams.margin(dp6)
            } else {
                topAssistLayout.layoutParams.height = dp40
                assistMarginParams.margin(dp12)
            }
        } else {
            assistLayout.visibility = GONE
            if (llAtt.isGone) {
                topAssistLayout.visibility = GONE
                strokeDrawable.setCornerRadius(if (editText.text.toString() == "") dp30 else dp12.toFloat())
                if (voiceListeningState.isVisible) {
                    shadowGradientDrawable.setCornerRadius(dp30)
                    val topParams = topAssistLayout.layoutParams as MarginLayoutParams
                    topParams.leftMargin = 0
                    topParams.rightMargin = 0
                }
            } else {
                (binding.inputContainer.layoutParams as MarginLayoutParams).topMargin = 0
                topAssistLayout.layoutParams.height = dp60
            }
        }
        setWebMargin()
    }

    /**
     * Showing the file row mirrors the agent logic for heights. The row starts in a parsing status
     * with the name from the Uri, empty if the Uri is null or the lookup fails, an icon chosen by
     * that name, and a blank size until setFileStatus. Hiding clears fileData and fileUri.
     */
    fun showHideFileLayout(show: Boolean, uri: Uri?) {
        if (show) {
            if (topAssistLayout.isGone) {
                topAssistLayout.visibility = VISIBLE
                strokeDrawable.setCornerRadius(dp12.toFloat())
                // In the expanded editor, a newly shown top area pushes wholeInput below the
                // status bar and gives the row a white background.
                if (isExpanded) {
                    (wholeInput.layoutParams as MarginLayoutParams).topMargin = SystemUtil.getStatusBarHeight().toInt()
                    llInput.setBackgroundResource(R.color.white)
                }
            }
            val parent = assistLayout.layoutParams as MarginLayoutParams
            if (assistLayout.isVisible) {
                topAssistLayout.layoutParams.height = dp100
                parent.bottomMargin = dp6
                parent.topMargin = dp6
                parent.leftMargin = dp6
                parent.rightMargin = dp6
                assistLayout.layoutParams = parent
            } else {
                topAssistLayout.layoutParams.height = dp60
            }
            llAtt.visibility = VISIBLE
            fileUri = uri
            uploadView.visibility = VISIBLE
            val name = if (uri != null) {
                try {
                    FilePickerUtil.queryFileName(activity, uri)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            } else {
                ""
            }
            uploadView.setFileName(name)
            uploadView.setIcon(FilePickerUtil.getIconResByFileName(name))
            uploadView.setStatus("解析中...", true)
            uploadView.setSizeAndType("", "")
        } else {
            fileData = ""
            llAtt.visibility = GONE
            uploadView.visibility = GONE
            fileUri = null
            if (assistLayout.isGone) {
                topAssistLayout.visibility = GONE
                strokeDrawable.setCornerRadius(if (editText.text.toString() == "") dp30 else dp12.toFloat())
                if (voiceListeningState.isVisible) {
                    shadowGradientDrawable.setCornerRadius(dp30)
                    val topParams = topAssistLayout.layoutParams as MarginLayoutParams
                    topParams.leftMargin = 0
                    topParams.rightMargin = 0
                }
            } else {
                topAssistLayout.layoutParams.height = dp40
                (assistLayout.layoutParams as MarginLayoutParams).margin(dp12)
            }
        }
        setWebMargin()
    }


    /**
     * This does nothing when the panel is already closed. Otherwise it hides the panel, rotates
     * the icon back, tags it and resends the margin.
     */
    private fun closeMoreFunc() {
        if (clMore.isVisible) {
            clMore.visibility = GONE
            ivMore.startAnimation(rotateAnimation2)
            ivMore.tag = R.drawable.iv_more_close
            setWebMargin()
        }
    }


    /**
     * The work is posted to wholeInput so it runs on a later main-loop turn, after the pending
     * layout, and the height read is current. setPageSize gets a MarginBean with the top value
     * first and getBottomMargin third: the status bar height for InputWebActivity and the default
     * host, 40 for AISearchActivity, and extraWebTopMargin for MultiWebActivity. Exceptions,
     * including an unset activity, are logged.
     */
    fun setWebMargin() {
        wholeInput.post {
            try {
                val topStatusBarHeight: Int = SystemUtil.getSystemStatusBarHeight()
                val bottomMargin: Int = getBottomMargin()
                if (activity is InputWebActivity) {
                    (activity as InputWebActivity).jsEvent(
                        "setPageSize", gson.toJson(
                            MarginBean(
                                topStatusBarHeight,
                                0,
                                bottomMargin,
                                0
                            )
                        ), null
                    )
                } else if (activity is AISearchActivity) {
                    (activity as AISearchActivity).jsEvent(
                        "setPageSize", gson.toJson(
                            MarginBean(
                                40,
                                0,
                                bottomMargin,
                                0
                            )
                        )
                    )
                } else if (activity is MultiWebActivity) {
                    (activity as MultiWebActivity).jsEvent(
                        "setPageSize", gson.toJson(
                            MarginBean(
                                extraWebTopMargin,
                                0,
                                bottomMargin,
                                0
                            )
                        )
                    )
                } else {
                    BaseApplication.getInstance().preloadedWebView.jsEvent(
                        "setPageSize", gson.toJson(
                            MarginBean(
                                topStatusBarHeight,
                                0,
                                bottomMargin,
                                0
                            )
                        ), null
                    )
                }
            } catch (e: Exception) {
                Log.e("BottomInputBox", e.toString())
            }
        }
    }

    /**
     * The box height plus extraWebMargin in pixels is converted to dp, then 8 is added. For
     * example, if the sum converts to 150 dp, the page gets 158.
     */
    fun getBottomMargin(): Int {
        return DPUtil.px2dp(
            wholeInput.getHeight() + extraWebMargin
        ) + 8
    }

    /**
     * This overload only hides the keyboard and drops focus. It does not touch buttons or the
     * page, unlike resumeInput(Boolean).
     */
    fun resumeInput() {
        hideSoftInput()
        editText!!.clearFocus()
    }

    /**
     * The keyboard is hidden using editText's window token, so the field must be attached to a
     * window for the call to act.
     */
    fun hideSoftInput() {
        val imm: InputMethodManager =
            getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(editText!!.getWindowToken(), 0)
    }

    fun showSoftInput() {
        val imm: InputMethodManager =
            getContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 是否显示亚展效果
     */
    fun openCloseGos(open: Boolean) {
        binding.gos.visibility = if (open) VISIBLE else GONE
    }


    /**
     * Text is trimmed, and empty text is dropped. The JSON carries type send, the value,
     * isFromAudioRecognize, the agent as a JSON string and the file when present. For example, "
     * hi " is sent as "hi". After the send the attachment is always cleared, so each file goes
     * with exactly one message.
     */
    fun sendMessageToH5(message: String, fromAudioRecognize: Boolean) {
        var newMessage: String = message.trim()
        if (newMessage.isEmpty()) {
            return
        }
        try {
            val jsonObject: JSONObject = JSONObject()
            jsonObject.put("type", "send")
            jsonObject.put("value", newMessage)
            jsonObject.put("isFromAudioRecognize", fromAudioRecognize)

            if (assistBean != null) {
                jsonObject.put("assist", gson.toJson(assistBean))
            }
            if (fileData.length > 0) {
                jsonObject.put("file", fileData)
            }
            if (inputCallback != null) inputCallback!!.success(jsonObject.toString(), true)
            showHideFileLayout(false, null)
            isUploading = false
            fileData = ""
        } catch (e: Exception) {
            Log.e("BottomInputBox", e.toString())
        }
    }

    /**
     * 停止朗读
     */
    internal fun stopReading() {
        // This closes speech playback on MultiWebActivity, then tells the page type touch through
        // inputCallback when one is set.
        try {
            if (activity is MultiWebActivity) {
                SpeechPlugin.closeReport()
            }
            val jsonObject: JSONObject = JSONObject()
            jsonObject.put("type", "touch")
            if (inputCallback != null) inputCallback!!.success(jsonObject.toString(), true)
        } catch (e: JSONException) {
            Log.e("BottomInputBox", e.toString())
        }
    }


    /**
     * 底部展示菜单控制
     */
    fun setBottomMenu(lists: List<NavButton?>?) {
        // This only turns buttons on, and unknown keys are ignored. A null list changes nothing,
        // so buttons not listed keep their layout visibility.
        if (lists != null) {
            for (item in lists) {
                when (item!!.key) {
                    "ai_agent" -> binding.atButton.visibility = VISIBLE
                    "conversation" -> binding.comiContinuousChat.visibility = VISIBLE
                    "task" -> binding.taskManage.visibility = VISIBLE
                    "real_time_record" -> binding.meetingButton.visibility = VISIBLE
                    "meeting" -> binding.meetingAppointment.visibility = VISIBLE
                    else -> {}
                }
            }
        }

    }

    /**
     * Setting isShowFunctionList false stops close and collapse from bringing the list back.
     */
    fun hideFunctionList() {
        isShowFunctionList = false
        functionList.visibility = GONE
    }

    fun hideMoreFunction() {
        ivMore.visibility = GONE
    }

    fun setShowVoiceAnimation(env: Boolean) {
        this.needShowVoiceAnimation = !env
    }

    /**
     * The keyboard listener drives this, and setInputBackground reads aiGenerator's visibility to
     * pick the bottom margin.
     */
    fun hideGeneratorTag(hide: Boolean) {
        if (hide) {
            binding.aiGenerator.visibility = GONE
        } else {
            binding.aiGenerator.visibility = VISIBLE
        }
    }

    /**
     * The margin is resent immediately so the page reflects the new value.
     */
    fun setExtraWebMargin(extraWebMargin: Int) {
        this.extraWebMargin = extraWebMargin
        setWebMargin()
    }

    fun setExtraWebTopMargin(extraWebTopMargin: Int) {
        this.extraWebTopMargin = extraWebTopMargin
        setWebMargin()
    }

    /**
     * The mode is switched by replaying the icon clicks, so all their layout changes apply. Values
     * other than 0 and 1 only change curInputType.
     */
    fun setInputType(value: Int, fromPermissionRes: Boolean = true) {
        curInputType = value
        when (value) {
            0 -> {
                ivVoice.performClick()
            }

            1 -> {
                ivKeyboard.performClick()
                editText!!.requestFocus()
            }
        }
    }

    fun closeAudioInput() {
        binding.closeVoiceTv.performClick()
    }


    /**
     * stopRepeatingTask removes every pending post of this runnable at once.
     */
    fun startRepeatingTask() {
        handler.post(repeatingTask)
    }

    fun stopRepeatingTask() {
        handler.removeCallbacks(repeatingTask)
    }

    fun displayCover(show: Boolean) {
        binding.cover.visibility = if (show) VISIBLE else GONE
    }

    /**
     * This is the listening look: a shadow background, 8 dp vertical padding, 4 dp side margins
     * and zero bottom margins. With the top area visible the corner is 12 dp and the top area gets
     * 8 dp sides; otherwise the corner is 30 dp with no side margins. needChangeInputState swaps
     * the input row for the listening panel.
     */
    fun setListenBackground(needChangeInputState: Boolean) {
        if (needChangeInputState) {
            voiceListeningState.visibility = VISIBLE
            llInput.visibility = GONE
        }
        val container = binding.inputContainer
        container.background = shadowGradientDrawable
        container.setPadding(0, dp8, 0, dp8)
        val lp: MarginLayoutParams = container.layoutParams as MarginLayoutParams
        lp.leftMargin = dp4
        lp.rightMargin = dp4
        lp.bottomMargin = 0
        // 功能列表底部边距清零
        @SuppressLint("ResourceType") val llLp =
            functionList.layoutParams as MarginLayoutParams
        llLp.bottomMargin = 0

        // 辅助列表可见时，圆角设为12dp，辅助列表左右边距设为8dp
        if (topAssistLayout.visibility == VISIBLE) {
            shadowGradientDrawable.setCornerRadius(dp12.toFloat())
            val tpl: MarginLayoutParams = topAssistLayout.layoutParams as MarginLayoutParams
            tpl.leftMargin = dp8
            tpl.rightMargin = dp8
        } else {
            // 当前方没有显示辅助列表时，将输入框的圆角设为30dp
            shadowGradientDrawable.setCornerRadius(dp30)
            val tpl: MarginLayoutParams = topAssistLayout.layoutParams as MarginLayoutParams
            tpl.leftMargin = 0
            tpl.rightMargin = 0
        }
        container.requestLayout()
        container.invalidate()
    }

    /**
     * 不同状态的背景处理
     */
    fun setInputBackground(needChangeInputState: Boolean) {
        if (needChangeInputState) {
            if (voiceListeningState.visibility == VISIBLE) {
                val tpl: MarginLayoutParams = topAssistLayout.layoutParams as MarginLayoutParams
                tpl.leftMargin = 0
                tpl.rightMargin = 0
            }
            voiceListeningState.visibility = GONE
            llInput.visibility = VISIBLE
        }
        val container = binding.inputContainer
        container.background = strokeDrawable
        container.setPadding(0, 0, 0, 0)
        val lp: MarginLayoutParams = container.layoutParams as MarginLayoutParams
        lp.leftMargin = dp12
        lp.rightMargin = dp12
        lp.bottomMargin = if (binding.aiGenerator.visibility == VISIBLE) dp8 else 0
        container.requestLayout()
        container.invalidate()
        val llLp: MarginLayoutParams = functionList.layoutParams as MarginLayoutParams
        llLp.bottomMargin = dp8
    }

    /**
     * From then on, focus, startVoiceASR and long-press transcripts go to this listener instead of
     * the page.
     */
    fun setInputListener(inputAction: InputAction) {
        this.inputAction = inputAction
    }

    /**
     * Nothing happens when no file row is shown. Otherwise the parsing status is cleared and the
     * type is shown with the size formatted by FilePickerUtil.calculateSize.
     */
    fun setFileStatus(size: String, type: String) {
        if (uploadView.visibility == VISIBLE) {
            uploadView.setStatus("", false)
            val processedSizeStr: String = FilePickerUtil.calculateSize(size)
            uploadView.setSizeAndType(type, processedSizeStr)
        }
    }

    /**
     * This builds a snapshot for InputAction from fileData, the Uri as a string (empty without a
     * file), the uploaded type and the size.
     */
    fun assembleFileInfo(): FileInfo {
        val uri: String = if (fileUri != null) fileUri.toString() else ""
        return FileInfo(fileData, uri, uploadedFileType, uploadedFileSize)
    }

    fun switchAudioListeningBg(type: Int) {
        // Type 1 selects the first voice background, and any other value selects the second.
        binding.audioRecognizeBg.setImageResource(if (type == 1) R.drawable.input_bg_voice else R.drawable.input_bg_voice2)
    }

    companion object {
        private const val TAG = "BottomInputBox"

        // 最小移动距离
        private const val MIN_DISTANCE = 150

        // 录音等待时间
        private const val SPEAK_TIMEOUT = 5
    }
}
