package com.rentedex.collie.layout

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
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
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.rentedex.collie.BaseApplication
import com.rentedex.collie.R
import com.rentedex.collie.bean.AgentBean
import com.rentedex.collie.bean.FileInfo
import com.rentedex.collie.databinding.LayoutButtonInputBinding
import com.rentedex.collie.dialog.StartMeetingDialog
import com.rentedex.collie.ui.AudioASRBusiness
import com.rentedex.collie.ui.floating.FloatingActivity
import com.rentedex.collie.ui.main.AISearchActivity
import com.rentedex.collie.ui.main.InputWebActivity
import com.rentedex.collie.ui.main.MainActivity
import com.rentedex.collie.ui.main.MultiWebActivity
import com.rentedex.collie.util.DPUtil
import com.rentedex.collie.util.SystemUtil
import com.rentedex.collie.view.view.FileUploadView
import com.rentedex.collie.view.view.GradientStrokeDrawable
import com.rentedex.collie.view.view.GradientTextView
import com.rentedex.collie.view.view.ShadowGradientDrawable
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.url.ServerInfoManager
import com.rentedex.comi.jsbridge.plugin.core.JSBridge
import com.rentedex.comi.recording_card.RecordingCardOpener
import com.umeng.analytics.MobclickAgent
import org.json.JSONException
import org.json.JSONObject

class BottomInputBox(context: Context) : FrameLayout(context) {

    /**
     * This must be assigned before any click or touch handler fires. Otherwise accessing it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: BaseActivity

    private val binding: LayoutButtonInputBinding =
        LayoutButtonInputBinding.inflate(LayoutInflater.from(context), this, true)

    var isExpanded: Boolean = false//当前是否处于展开状态

    var isUploading: Boolean = false//标志文件是否正在上传的

    var timeoutRunnable: Runnable? = null //通话加载超时Runnable

    private var fileData: String = ""

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this view.
     */
    private val handler: Handler = Handler()
    val gson = Gson()

    private var showAssistButton = true//是否要显示助手按钮

    private var isShowFunctionList = true//是否要展示功能列表

    var assistBean: AgentBean? = null//显示出来的助手
        private set

    private var curInputType = 0//当前的输入方式 0-语音输入，1-键盘输入

    private var recordTouchTag = 0L

    private var isCancel = false

    private var startY = 0f

    private var initDiff = 0

    private var inputDisable = false

    private val uiHandler = Handler(Looper.getMainLooper())
    private val delayHandler = Handler()

    //传递过来的回调，用于将输入传回h5
    private var inputCallback: JSBridge.CallbackContext? = null

    //当前是否在输入框编辑模式
    private var editTextEditMode = false

    interface InputAction {
        fun input(type: Int, message: String, fileInfo: FileInfo)
    }

    private var inputAction: InputAction? = null

    private val strokeDrawable: GradientStrokeDrawable =
        GradientStrokeDrawable() //input框的bg

    /**
     * This is volatile because repeatingTask decrements it on handler's thread while other code
     * may reset it.
     */
    @Volatile
    private var countDownTime = 5 //单位：s

    private var isGuestMode = false

    private var extraWebTopMargin = SystemUtil.getSystemStatusBarHeight()

    private var needShowVoiceAnimation = true

    var uploadedFileSize = ""  //上传文件的size
    var uploadedFileType = ""

    /**
     * The constructor throws a ClassCastException unless the context is a ViewModelStoreOwner. The
     * same CountDownViewModel instance is returned to anything else asking that owner for this
     * class.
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
     * Each value is dip2px of the number shown, so dp40 is 44 dp, dp60 is 58 dp and dp100 is 86
     * dp.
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

    private var rotateAnimation1: RotateAnimation? = null
    private var rotateAnimation2: RotateAnimation? = null

    init {
        shadowGradientDrawable.setShadowRadius(dp8)
        shadowGradientDrawable.setCornerRadius(dp30)
        shadowGradientDrawable.setContainerColor(Color.WHITE)
        strokeDrawable.setStrokeWidth(6f)
        strokeDrawable.setCornerRadius(dp30)
        strokeDrawable.setContainerColor(Color.parseColor("#CDFFFFFF"))
        binding.inputContainer.background = strokeDrawable
        // While an InputAction is set, gaining focus never opens the keyboard here. It reports
        // type 1 with an empty message and the current file info, then drops focus. The early
        // return also skips the hint update below.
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
            // The focused hint depends on whether an assistant is selected.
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
        Glide.with(context).asGif().load(R.raw.voice).into(binding.ivVoiceGif)
        uploadView.registLitener(object : FileUploadView.UploadFileClickListener {
            override fun delCallback() {
                showHideFileLayout(false, null)
                isUploading = false
                setFileData("")
            }
        })
        llCall.setOnClickListener {
            // The call-loading timeout fires after 1000 ms unless the runnable is removed from
            // handler first.
            timeoutRunnable = Runnable { onCallTimeout() }
            handler.postDelayed(timeoutRunnable!!, 1000)
            val scene = "call"
            val webActivity: BaseActivity = activity
            // Only these four activity types request parameters from the web page. MainActivity
            // goes through the application's shared preloaded WebView rather than its own.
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

        binding.meetingButton.setOnClickListener {
            closeAudioInput()
            MobclickAgent.onEvent(activity, "meeting_record", "click")
            val startMeetingDialog = StartMeetingDialog(activity)
            startMeetingDialog.setStartRecordListener(recordListener(this))
            startMeetingDialog.show()
        }


        binding.comiContinuousChat.setOnClickListener {
            // Continuous chat reuses the call flow, including its timeout.
            llCall.performClick()
        }

        binding.goToBind.setOnClickListener {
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
            setInputBackground(true)
            if (activity is AudioASRBusiness) {
                (activity as AudioASRBusiness).stopListening()
            }
        }

        binding.taskManage.setOnClickListener {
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
            sendMessageToH5("发起会议", false)
        }

        binding.audioRecordingCard.setOnClickListener {
            RecordingCardOpener.open(
                activity,
                BaseApplication.getInstance().userId,
                "YOUR_RECORDING_CARD_TOKEN",
                "")
        }

        binding.llFolder.setOnClickListener {
            // Only one attachment is allowed at a time. A non-empty fileData means a file is
            // already attached.
            if (fileData.isNotEmpty()) {
                ToastUtil.showToast(R.string.file_upload_single_toast)
                return@setOnClickListener
            }
            closeMoreFunc()
            activity.pickFiles(filePickerCallback(this))
        }

        binding.close.setOnClickListener {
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
            // Clearing the assistant is also reported to the page as setAssist with an empty
            // value.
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

        ivMore.setOnClickListener {
            // The two rotations use fillAfter, so the icon stays at 45° while the panel is open
            // and returns to 0° when it closes. In expanded mode the cover is shown instead of
            // recalculating web margins.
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

        binding.name.setOnClickListener {
            getAIList()
        }

        innerStop.setOnClickListener {
            setInputBackground(false)
            resumeInput(true)
            updateView(editText.text.toString())
        }

        editText.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun afterTextChanged(s: Editable) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // In expanded mode with empty text, the stop button replaces send only while input
                // is disabled.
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
                // editText.layout stays null until the field has been laid out, so margins are
                // left alone before the first layout.
                if (editText.layout != null) {
                    setWebMargin()
                }
                // Typing "@" opens the assistant list only when no assistant is chosen, the box is
                // collapsed and the assist button is allowed.
                if (s.toString().endsWith("@") && assistBean == null && !isExpanded && showAssistButton) {
                    getAIList()
                }
            }
        })

        val recognizeRunnable = Runnable {
            binding.clVoice.visibility = VISIBLE
            startLongClickASR()
        }

        // When the field is not in edit mode, a touch on it acts like the hold-to-talk button.
        // Holding for 200 ms starts speech recognition, and a shorter tap falls through to
        // focusing the field.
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
                    // This uses the same 200 ms as the delayed start above, so a tap this short
                    // has already had recognizeRunnable removed and never starts recognition.
                    // Returning false lets EditText handle the release itself.
                    if (System.currentTimeMillis() - recordTouchTag < 200) {
                        (editText).requestFocus()
                        return@setOnTouchListener false
                    }
                    // isCancel is set by an ACTION_CANCEL or by moveAction, and it is reset after
                    // every gesture so the next one starts uncancelled.
                    stopLongClickASR(isCancel)
                    binding.saViewLl.setBackgroundResource(R.drawable.round_bg_blue)
                    isCancel = false
                }

                MotionEvent.ACTION_CANCEL -> {
                    handler.removeCallbacks(recognizeRunnable)
                    isCancel = true
                }
            }
            return@setOnTouchListener true
        }

        ivExpand.setOnClickListener {
            //切换到上下结构
            functionList.visibility = View.GONE
            wholeInput.layoutParams.height = LayoutParams.MATCH_PARENT
            llInput.layoutParams.height = LayoutParams.MATCH_PARENT
            if (topAssistLayout.visibility == View.GONE) {
                llInput.setBackgroundResource(R.drawable.round_bg_white_expand)
            }
            (binding.inputContainer.layoutParams as LinearLayout.LayoutParams).also {
                // A height of 0 with weight 1 makes the container take all the vertical space left
                // in llInput. The top margin keeps it below the status bar.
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
            // The expanded box is opaque white. When collapsed, it goes back to #CDFFFFFF, which
            // is white with 0xCD alpha.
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
            // Text of two or more lines keeps the vertical arrangement after collapsing.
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
            // The expand button returns only for three or more lines of visible text.
            ivExpand.visibility = if (editText.lineCount >= 3 && editText.visibility == View.VISIBLE) {
                View.VISIBLE
            } else {
                View.GONE
            }
            (inputArea.layoutParams as LinearLayout.LayoutParams).also {
                // Multi-line text gets a full-width input row. A single line shares the row with
                // the buttons through weight 1.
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
            // The buttons are restored for the collapsed layout. Stop shows when input is disabled
            // and the field is empty; otherwise send shows with text, and voice and quick show
            // without it.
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
            // This caps the collapsed field at 132 dp so long text scrolls instead of growing the
            // box.
            editText.maxHeight = DPUtil.dip2px(132f)
            editText.invalidate()
            binding.previewMode.visibility = if (isGuestMode) {
                View.VISIBLE
            } else {
                View.GONE
            }
            setWebMargin()
        }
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


        ivKeyboard.setOnClickListener {
            curInputType = 1
            closeMoreFunc()
            ivKeyboard.visibility = View.GONE
            ivVoice.visibility = View.VISIBLE
            (tvVoice as GradientTextView).visibility = View.GONE
            inputArea.visibility = View.VISIBLE
            if (editText.lineCount >= 4) {
                ivExpand.visibility = View.VISIBLE
            }
            editText.requestFocus()
            showSoftInput()
        }


        ivSend.setOnClickListener {
            if (isUploading) {
                ToastUtil.showToast(R.string.file_uploading)
                return@setOnClickListener
            }
            // The collapse handler runs synchronously, so the layout is back to single-row form
            // before the message is sent.
            if (isExpanded) {
                isExpanded = false
                ivCollapse.performClick()
            }
            // Whitespace-only text is never sent. The field is cleared and the keyboard layout
            // returns with the voice button.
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
            // Sending needs a page callback, except in MultiWebActivity.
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
            // Input is disabled only when a callback exists, so MultiWebActivity without one stays
            // enabled after sending.
            if (inputCallback != null) {
                disableInput()
            }
        }

        binding.clRoot.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {

            override fun onGlobalLayout() {
                val r = Rect()
                binding.clRoot.getWindowVisibleDisplayFrame(r)
                val screenHeight: Int = binding.clRoot.rootView.height
                // The gap between the root view's height and the visible window frame is used to
                // detect the soft keyboard. For example, a 2400 px root with a 1500 px visible
                // frame gives 900, which is above 320 and so counts as the keyboard being shown.
                // The smaller gap left by the system bars alone stays under the threshold.
                val heightDifference = screenHeight - (r.bottom - r.top)
                // Margins are recalculated only when the gap changes from the last layout pass.
                // initDiff starts at 0, so the first pass with any bars present always runs.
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
                    // A press under 200 ms still stops recognition; the toast only tells the user
                    // it was too short.
                    if (System.currentTimeMillis() - recordTouchTag < 200) {
                        ToastUtil.showToast("说话时间太短")
                    }
                    stopLongClickASR(isCancel)
                    binding.saViewLl.setBackgroundResource(R.drawable.round_bg_blue)
                    isCancel = false
                }

                MotionEvent.ACTION_CANCEL -> {
                    isCancel = true
                }
            }
            return@setOnTouchListener true
        }

        //快捷指令
        ivQuick.setOnClickListener {
            activity.startActivityForResult(
                Intent(activity, FloatingActivity::class.java).apply {
                    putExtra(
                        "assistantId",
                        if (assistBean == null) activity.getCache("assistantId") else assistBean!!.id
                    )
                }, 10001, null
            )
        }

        // This starts in voice mode (curInputType 0), with the text area hidden and the keyboard
        // closed.
        ivVoice.performClick()

        // This rotates 45° about the view's centre over 300 ms.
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

        binding.speakStop.setOnClickListener {
            resumeInput(true)
            updateView(editText.text.toString())
        }

        binding.root.post {
        }
    }

    /**
     * Once posted, this task reschedules itself every second until it is removed from handler.
     * After 5 ticks it closes voice input if still listening and not expanded, then starts
     * counting from 5 again.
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

}
