/*
 * Runs the chat input bar at the bottom of a screen as a FrameLayout. It switches between
 * hold-to-talk voice mode, a keyboard text field, a full-screen editor, an optional assistant
 * header and a single file attachment. The init block inflates the binding, styles the container
 * and wires every click and touch listener. Those listeners share mutable flags such as
 * isExpanded, inputDisable, isUploading and assistBean, and these flags decide which buttons are
 * visible. Typed text goes to sendMessageToH5, and other events reach the host through
 * inputAction, inputCallback or jsEvent calls on the hosting activity type. A global layout
 * listener watches the keyboard height and calls setWebMargin whenever that height changes.
 */
package com.rentedex.collie.layout

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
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
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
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
import com.rentedex.collie.view.view.ShadowGradientDrawable
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.url.ServerInfoManager
import com.rentedex.comi.jsbridge.plugin.core.JSBridge
import com.rentedex.comi.recording_card.RecordingCardOpener
import com.umeng.analytics.MobclickAgent

import org.json.JSONException
import org.json.JSONObject

/**
 * The only constructor takes an AttributeSet, so this view is created by layout inflation from
 * XML.
 */
class BottomInputBox(context: Context, attr: AttributeSet) : FrameLayout(context, attr) {
    /**
     * Nearly every click handler reads this field and branches on its runtime type, so it must be
     * assigned before the user can interact; reading a lateinit property before assignment throws.
     */
    internal lateinit var activity: BaseActivity
    private var assistBean: AgentBean? = null
    /**
     * Set to 0 by the voice button and to 1 by the keyboard button; the performClick on ivVoice at
     * the end of init leaves it at 0.
     */
    private var curInputType = 0
    /**
     * Mirrors the focus state of editText; while it is true, the touch listener returns false so
     * the EditText handles taps and selection itself instead of starting hold-to-talk.
     */
    private var editTextEditMode = false
    /**
     * Last keyboard height difference seen by the global layout listener, so repeated layout
     * passes with the same value are ignored; it starts at 0.
     */
    private var initDiff = 0
    private var inputAction: InputAction? = null
    /**
     * When null, sending is refused unless the host is a MultiWebActivity; after a send it also
     * decides whether disableInput runs, and it carries the setAssist reset when the assistant
     * header is closed.
     */
    var inputCallback: JSBridge.CallbackContext? = null
    /**
     * When true and the text is empty, the stop button replaces the send button.
     */
    private var inputDisable = false
    /**
     * Passed as the cancel flag to stopLongClickASR when a hold-to-talk press ends, then reset to
     * false so the next press starts uncancelled.
     */
    private var isCancel = false
    /**
     * True while the full-screen editor is open; it changes how the text watcher, the more panel,
     * the @ trigger and the countdown task behave.
     */
    internal var isExpanded = false
    private var isGuestMode = false
    /**
     * While true, the send button shows a toast and returns; deleting the attachment clears it.
     */
    internal var isUploading = false
    /**
     * Time in milliseconds of the last ACTION_DOWN; a press shorter than 200 ms counts as a tap
     * rather than speech.
     */
    private var recordTouchTag = 0L
    private var startY = 0f
    /**
     * Pending onCallTimeout for the call button; it is replaced on every tap and removed once the
     * web page answers.
     */
    internal var timeoutRunnable: Runnable? = null
    /**
     * Inflating with attachToParent set to true adds the layout as this FrameLayout's child.
     */
    internal var binding: LayoutButtonInputBinding =
        LayoutButtonInputBinding.inflate(LayoutInflater.from(getContext()), this, true)
    /**
     * Path of the attached file; while it is non-empty, the folder button refuses to pick a second
     * file.
     */
    private var fileData: String = ""
    /**
     * The no-argument Handler binds to the constructing thread's looper. It is shared by the call
     * timeout, the delayed hold-to-talk start and repeatingTask.
     */
    internal val handler = Handler()
    internal val gson = Gson()
    private var showAssistButton = true
    private var isShowFunctionList = true
    private val uiHandler = Handler(Looper.getMainLooper())
    private val delayHandler = Handler()
    private val shadowGradientDrawable = ShadowGradientDrawable()
    private val strokeDrawable = GradientStrokeDrawable()
    /**
     * Seconds left in the countdown that repeatingTask decrements; it is reset to 5 each time it
     * reaches zero.
     */
    @Volatile
    private var countDownTime = 5
    private var extraWebTopMargin = SystemUtil.getSystemStatusBarHeight()
    private var needShowVoiceAnimation = true
    internal var uploadedFileSize = ""
    internal var uploadedFileType = ""
    /**
     * The context is cast to ViewModelStoreOwner, so this view must be created with such an owner
     * as context or construction throws; the ViewModel is scoped to that owner.
     */
    private var longClickASRCountDown: CountDownViewModel =
        ViewModelProvider(getContext() as ViewModelStoreOwner).get(CountDownViewModel::class.java)
    /**
     * Pixel sizes are converted once from dp so that the layout changes below can reuse them.
     */
    private val dp4 = DPUtil.dip2px(4f)
    private val dp6 = DPUtil.dip2px(6f)
    private val dp8 = DPUtil.dip2px(8f)
    private val dp12 = DPUtil.dip2px(12f)
    private val dp20 = DPUtil.dip2px(20f)
    private val dp30 = DPUtil.dip2px(30f).toFloat()
    private val dp40 = DPUtil.dip2px(44f)
    private val dp60 = DPUtil.dip2px(58f)
    private val dp100 = DPUtil.dip2px(86f)
    private val editText: EditText = binding.editText
    internal val uploadView: FileUploadView = binding.uploadView
    private val topAssistLayout: ViewGroup = binding.topAssist
    private var wholeInput: View = binding.wholeInput
    private val llInput: LinearLayout = binding.llInput
    private val assistLayout: View = binding.assistLayout
    private val llAtt: LinearLayout = binding.llAtt
    private val voiceListeningState: View = binding.voiceListeningState
    private val llCall: LinearLayout = binding.llCall
    internal val tvVoice: TextView = binding.tvVoice
    private val ivMore: TextView = binding.comiMoreFunction
    private val clMore: LinearLayout = binding.clMore
    private val innerStop: ImageView = binding.innerStop
    private val ivSend: ImageView = binding.ivSend
    private val ivExpand: TextView = binding.ivExpandInput
    private val functionList: LinearLayout = binding.functionList
    private val inputArea: LinearLayout = binding.inputArea
    private val ivCollapse: TextView = binding.ivCollapseInput
    private val ivVoice: TextView = binding.ivVoice
    private val ivQuick: ImageView = binding.ivQuick
    private val ivKeyboard: TextView = binding.ivKeyboard
    private val bottomInputListeningTv: TextView = binding.bottomInputListening
    /**
     * Both rotations are built at the end of init and stay null until then, hence the null checks
     * in the more-button listener.
     */
    private var rotateAnimation1: RotateAnimation? = null
    private var rotateAnimation2: RotateAnimation? = null

    init {
        shadowGradientDrawable.setShadowRadius(dp8)
        shadowGradientDrawable.setCornerRadius(dp30)
        shadowGradientDrawable.setContainerColor(Color.WHITE)
        // Gives the input container a rounded outline with a translucent white fill; expanding
        // switches the fill to opaque white and collapsing restores the translucent colour.
        strokeDrawable.setStrokeWidth(6f)
        strokeDrawable.setCornerRadius(dp30)
        strokeDrawable.setContainerColor(Color.parseColor("#CDFFFFFF"))
        binding.inputContainer.setBackgroundDrawable(strokeDrawable)
        editText.onFocusChangeListener =
            OnFocusChangeListener { v: View?, hasFocus: Boolean ->
                editTextEditMode = hasFocus
                if (hasFocus) {
                    // With a host action registered, gaining focus does not open the keyboard. It
                    // reports type 1 with the current file info, hides the keyboard, drops focus
                    // and returns before the hint assignment below, leaving the hold-to-talk hint
                    // in place.
                    if (inputAction != null) {
                        editText.hint = "发消息或按住说话"
                        if (inputAction != null) {
                            inputAction!!.input(
                                1,
                                "",
                                assembleFileInfo()
                            )
                        }
                        hideSoftInput()
                        editText.clearFocus()
                        return@OnFocusChangeListener
                    }
                } else {
                    // Losing focus always closes the soft keyboard.
                    hideSoftInput()
                }
                // When focused, the hint depends on whether an assistant is selected; when
                // unfocused, it shows the hold-to-talk hint.
                editText.hint =
                    if (hasFocus) if (assistBean != null) "这里输入问题" else "给CoMi发送消息" else "发消息或按住说话"
            }
        // Loads an animated GIF from a raw resource into the listening indicator.
        Glide.with(context).asGif().load(R.raw.voice).into(binding.ivVoiceGif)
        // Deleting the attachment clears all upload state, which unblocks both the folder button
        // and the send button.
        uploadView.registerListener(object : FileUploadView.UploadFileClickListener {
            override fun delCallback() {
                showHideFileLayout(false, null)
                isUploading = false
                setFileData("")
            }
        })
        // Clearing the old timeout first keeps only one pending, so rapid taps cannot stack
        // timeouts. The new one fires onCallTimeout after 1000 ms unless the web callback removes
        // it first.
        llCall.setOnClickListener {
            timeoutRunnable?.let { runnable -> handler.removeCallbacks(runnable) }
            timeoutRunnable = Runnable { onCallTimeout() }
            handler.postDelayed(timeoutRunnable!!, 1000)
            val callback: (Any?) -> Unit = { _ ->
                timeoutRunnable?.let { runnable -> handler.removeCallbacks(runnable) }
            }
            // Asks the web page for call parameters by host type; MainActivity goes through the
            // application's preloaded web view. Because the timeout is posted before this
            // dispatch, any other host type reaches onCallTimeout after one second.
            if (activity is InputWebActivity) {
                (activity as InputWebActivity).jsEvent(
                    "fetchParamsFromWeb",
                    "{\"scene\":\"call\"}",
                    callback
                )
            } else if (activity is MultiWebActivity) {
                (activity as MultiWebActivity).jsEvent(
                    "fetchParamsFromWeb",
                    "{\"scene\":\"call\"}",
                    callback
                )
            } else if (activity is MainActivity) {
                BaseApplication.getInstance().preloadedWebView.jsEvent(
                    "fetchParamsFromWeb",
                    "{\"scene\":\"call\"}",
                    callback
                )
            } else if (activity is AISearchActivity) {
                (activity as AISearchActivity).jsEvent(
                    "fetchParamsFromWeb",
                    "{\"scene\":\"call\"}",
                    callback
                )
            }
        }
        // Closes audio input, logs an analytics event and opens the meeting dialog; only a failed
        // start is shown to the user, as a toast.
        binding.meetingButton.setOnClickListener {
            closeAudioInput()
            MobclickAgent.onEvent(activity, "meeting_record", "click")
            val startMeetingDialog = StartMeetingDialog(activity)
            startMeetingDialog.setStartRecordListener { didHandle: Boolean, errorMessage: String?, callId: String?, timeStamp: String? ->
                if (!didHandle) {
                    ToastUtil.showToast(errorMessage)
                }
            }
            startMeetingDialog.show()
        }
        // Reuses the call button's whole path, including its one-second timeout.
        binding.comiContinuousChat.setOnClickListener {
            llCall.performClick()
        }
        // Acts only inside MainActivity: with saved server info it opens openGenPhone, otherwise
        // it shows the bind dialog.
        binding.goToBind.setOnClickListener {
            closeAudioInput()
            if (activity is MainActivity) {
                if (ServerInfoManager.isSavedServerInfo()) {
                    (activity as MainActivity).openGenPhone()
                } else {
                    (activity as MainActivity).showBindServerDialog()
                }
            }
        }
        // Restores the input background, then stops listening only if the host implements
        // AudioASRBusiness.
        binding.closeVoiceTv.setOnClickListener {
            setInputBackground(true)
            if (activity is AudioASRBusiness) {
                (activity as AudioASRBusiness?)!!.stopListening()
            }
        }
        // Acts only in MainActivity; parsing the literal through JSONObject checks it is valid
        // JSON, and a JSONException is only printed.
        binding.taskManage.setOnClickListener {
            try {
                if (activity is MainActivity) {
                    BaseApplication.getInstance().preloadedWebView.jsEvent(
                        "notifyAgentAction", JSONObject(
                        "{\"action\":\"task\"}"
                    ).toString(), null
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        // Sends a fixed phrase through the same path as a typed message.
        binding.meetingAppointment.setOnClickListener {
            sendMessageToH5("发起会议", false)
        }
        binding.audioRecordingCard.setOnClickListener {
            RecordingCardOpener.open(
                activity,
                BaseApplication.getInstance().userId,
                "YOUR_RECORDING_CARD_TOKEN",
                ""
            )
        }
        // Only one attachment is allowed at a time.
        binding.llFolder.setOnClickListener {
            if (fileData.isNotEmpty()) {
                ToastUtil.showToast(R.string.file_upload_single_toast)
                return@setOnClickListener
            }
            closeMoreFunc()
            // The picked path is stored, then the host receives type 9 with the assembled file
            // info; the mime type and size passed to this lambda are not read.
            activity.pickFiles { mimeType: String?, path: String?, size: String? ->
                setFileData(
                    path
                )
                if (inputAction != null) {
                    val fileInfo = assembleFileInfo()
                    inputAction!!.input(9, "", fileInfo)
                }
            }
        }
        // Removes the selected assistant. It hides the header, restores the function list if
        // allowed, picks the hint by focus, clears assistBean and tells the web side setAssist
        // with an empty value, then recomputes the web margin.
        binding.close.setOnClickListener {
            showHideAssistLayout(false)
            if (isShowFunctionList) {
                functionList.visibility = VISIBLE
            }
            editText.hint = if (editText.hasFocus()) "给CoMi发送消息" else "发消息或按住说话"
            assistBean = null
            val callbackContext = inputCallback
            val jsonObject = JSONObject()
            try {
                jsonObject.put("type", "setAssist")
                jsonObject.put("value", "")
                callbackContext?.success(jsonObject.toString(), true)
            } catch (e: Exception) {
                Log.e("BottomInputBox", e.toString())
            }
            setWebMargin()
        }
        //更多
        ivMore.setOnClickListener {
            // Opening rotates the icon 0 to 45 degrees and closing rotates it back; fillAfter
            // keeps the end angle. In full-screen mode the cover is shown instead of resizing the
            // web margin, and closing leaves the margin untouched.
            if (clMore.visibility == GONE) {
                if (rotateAnimation1 != null) ivMore.startAnimation(rotateAnimation1)
                clMore.visibility = VISIBLE
                if (isExpanded) {
                    binding.cover.visibility = VISIBLE
                } else {
                    setWebMargin()
                }
            } else {
                if (rotateAnimation2 != null) ivMore.startAnimation(rotateAnimation2)
                clMore.visibility = GONE
                if (!isExpanded) {
                    setWebMargin()
                }
            }
        }
        // Logs an analytics event, then opens the assistant list, as tapping the name does.
        binding.atButton.setOnClickListener {
            MobclickAgent.onEvent(activity, "at_assist", "click")
            getAIList()
        }
        binding.name.setOnClickListener { getAIList() }
        // Resets the background, resumes input and recomputes the buttons from the current text.
        innerStop.setOnClickListener {
            //停止
            setInputBackground(false)
            resumeInput(true)
            updateView(editText.text.toString())
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // In collapsed mode updateView chooses the buttons. In full-screen mode only stop or
            // send is toggled: empty text shows stop if input is disabled, otherwise send, and
            // non-empty text always shows send.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!isExpanded) {
                    updateView(s.toString())
                } else {
                    if (s.toString().isEmpty()) {
                        innerStop.visibility = if (inputDisable) VISIBLE else GONE
                        ivSend.visibility = if (inputDisable) GONE else VISIBLE
                    } else {
                        //可发送
                        innerStop.visibility = GONE
                        ivSend.visibility = VISIBLE
                    }
                }
                // The layout is null before the first layout pass, so text set during setup does
                // not trigger a margin change.
                if (editText.layout != null) {
                    //除去初始化没有显示界面
                    setWebMargin()
                }
                // Typing @ at the end opens the assistant list only when no assistant is selected,
                // the editor is collapsed and the assist button is allowed; for example "hi@"
                // triggers it, "@hi" does not.
                if (s.toString().endsWith("@") && assistBean == null && !isExpanded && showAssistButton) {
                    getAIList()
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Posted 200 ms after a press on the text field, so only a held finger shows the voice
        // overlay and starts recognition.
        val showVoiceTask = Runnable {
            binding.clVoice.visibility = VISIBLE
            startLongClickASR()
        }
        // While unfocused, the text field works as a hold-to-talk button. Returning true consumes
        // the gesture, so focus has to be requested explicitly for a short tap.
        editText.setOnTouchListener { view, event ->
            if (editTextEditMode) {
                return@setOnTouchListener false
            }
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startY = event.y
                    handler.postDelayed(showVoiceTask, 200)
                    recordTouchTag = System.currentTimeMillis()
                }

                // A 150 ms press removes the task before it runs and requests focus instead. A 600
                // ms press has already started recognition at 200 ms and stops it here, cancelled
                // or not according to isCancel.
                MotionEvent.ACTION_UP -> {
                    handler.removeCallbacks(showVoiceTask)
                    binding.clVoice.visibility = GONE
                    binding.tvSendHint.text = "松手发送，上滑取消"
                    if (System.currentTimeMillis() - recordTouchTag < 200) {
                        editText.requestFocus()
                        return@setOnTouchListener false
                    }
                    stopLongClickASR(isCancel)
                    binding.saViewLl.setBackgroundResource(R.drawable.round_bg_blue)
                    isCancel = false
                }

                // Movement is handed to moveAction, and its result becomes this listener's return
                // value.
                MotionEvent.ACTION_MOVE -> return@setOnTouchListener moveAction(event)
                MotionEvent.ACTION_CANCEL -> {
                    // A cancelled gesture gets no ACTION_UP, so it is ended here as a cancel once
                    // ASR has started.
                    handler.removeCallbacks(showVoiceTask)
                    binding.clVoice.visibility = GONE
                    binding.tvSendHint.text = "松手发送，上滑取消"
                    // Recognition is stopped, as a cancel, only when the press lasted long enough
                    // for the delayed start to have run.
                    if (System.currentTimeMillis() - recordTouchTag >= 200) {
                        stopLongClickASR(true)
                    }
                    binding.saViewLl.setBackgroundResource(R.drawable.round_bg_blue)
                    isCancel = false
                }
            }
            true
        }
        //转全屏编辑
        ivExpand.setOnClickListener {
            // Switches to the full-screen editor. The container takes the remaining height by
            // weight below the status bar. The bottom margin is set to dp100 only if the more
            // panel was open, which is checked before closeMoreFunc runs.
            functionList.visibility = GONE
            wholeInput.layoutParams.height = LayoutParams.MATCH_PARENT
            llInput.layoutParams.height = LayoutParams.MATCH_PARENT
            // The white expanded background is used only when no assistant header is showing.
            if (topAssistLayout.visibility == GONE) {
                llInput.setBackgroundResource(R.drawable.round_bg_white_expand)
            }
            val inputContainerLayoutParams =
                binding.inputContainer.layoutParams as LinearLayout.LayoutParams
            inputContainerLayoutParams.height = 0
            inputContainerLayoutParams.weight = 1f
            inputContainerLayoutParams.topMargin = SystemUtil.getStatusBarHeight().toInt()
            inputContainerLayoutParams.leftMargin = 0
            inputContainerLayoutParams.rightMargin = 0
            if (clMore.visibility == VISIBLE) {
                inputContainerLayoutParams.bottomMargin = dp100
            }
            closeMoreFunc()
            strokeDrawable.setContainerColor(Color.WHITE)
            binding.close.visibility = GONE
            llInput.orientation = LinearLayout.VERTICAL
            val optionLayoutLayoutParams =
                binding.optionLayout.layoutParams as MarginLayoutParams
            optionLayoutLayoutParams.height = LayoutParams.WRAP_CONTENT
            optionLayoutLayoutParams.rightMargin = DPUtil.dip2px(10f)
            optionLayoutLayoutParams.bottomMargin = dp8
            binding.cover.visibility = VISIBLE
            inputArea.orientation = LinearLayout.VERTICAL
            val editTextLayoutParams = editText.layoutParams as LinearLayout.LayoutParams
            editTextLayoutParams.width = LayoutParams.MATCH_PARENT
            editTextLayoutParams.height = LayoutParams.MATCH_PARENT
            editTextLayoutParams.topMargin = dp12
            editTextLayoutParams.bottomMargin = dp12
            editText.gravity = Gravity.TOP
            editText.textAlignment = TEXT_ALIGNMENT_VIEW_START
            // With a host action registered, the focus listener above clears this focus again at
            // once.
            editText.requestFocus()
            ivExpand.visibility = GONE
            ivCollapse.visibility = VISIBLE
            isExpanded = true
            binding.previewMode.visibility = GONE
        }
        //全屏编辑退出
        ivCollapse.setOnClickListener(OnClickListener {
            // The function list returns only when no assistant layout is visible and both the
            // assist and function-list flags allow it.
            if (assistLayout.visibility == GONE && showAssistButton && isShowFunctionList) {
                functionList.visibility = VISIBLE
            }
            wholeInput.layoutParams.height = LayoutParams.WRAP_CONTENT
            strokeDrawable.setContainerColor(Color.parseColor("#CDFFFFFF"))
            llInput.layoutParams.height = LayoutParams.WRAP_CONTENT
            llInput.setBackgroundResource(R.color.transparent)
            val inputContainerLayoutParams =
                binding.inputContainer.layoutParams as MarginLayoutParams
            inputContainerLayoutParams.height = LayoutParams.WRAP_CONTENT
            inputContainerLayoutParams.topMargin = 0
            inputContainerLayoutParams.leftMargin = dp12
            inputContainerLayoutParams.rightMargin = dp12
            inputContainerLayoutParams.bottomMargin = dp8
            binding.close.visibility = VISIBLE
            // A one-line text returns to a single row; with two or more lines the previous
            // orientation is kept.
            if (editText.lineCount < 2) {
                llInput.orientation = LinearLayout.HORIZONTAL
            }
            val optionLayoutLp = binding.optionLayout.layoutParams as MarginLayoutParams
            optionLayoutLp.height = LayoutParams.MATCH_PARENT
            optionLayoutLp.rightMargin = 0
            optionLayoutLp.bottomMargin = 0
            binding.clRoot.setPadding(0, 0, 0, 0)
            binding.clRoot.setBackgroundResource(R.color.transparent)
            binding.cover.visibility = GONE
            // For example, four visible lines show the expand button; two lines hide it.
            ivExpand.visibility =
                if (editText.lineCount >= 3 && editText.visibility == VISIBLE) VISIBLE else GONE
            val inputAreaLayoutParams = inputArea.layoutParams as LinearLayout.LayoutParams
            // With two or more lines the input area takes full width with an 8 dp gap below;
            // otherwise it shares the row with the buttons through width 0 and weight 1.
            if (editText.lineCount >= 2) {
                inputAreaLayoutParams.height = LayoutParams.WRAP_CONTENT
                inputAreaLayoutParams.width = LayoutParams.MATCH_PARENT
                inputAreaLayoutParams.bottomMargin = dp8
            } else {
                inputAreaLayoutParams.height = LayoutParams.WRAP_CONTENT
                inputAreaLayoutParams.width = 0
                inputAreaLayoutParams.weight = 1f
                inputAreaLayoutParams.bottomMargin = 0
            }
            //执行和停止按钮
            if (inputDisable && editText.text.toString().isEmpty()) {
                // Disabled with empty text shows stop; enabled with empty text shows voice and
                // quick; any text shows send alone.
                innerStop.visibility = VISIBLE
                ivSend.visibility = GONE
            } else {
                innerStop.visibility = GONE
                if (editText.text.toString().isEmpty()) {
                    ivSend.visibility = GONE
                    ivVoice.visibility = VISIBLE
                    ivQuick.visibility = VISIBLE
                } else {
                    ivSend.visibility = VISIBLE
                    ivVoice.visibility = GONE
                    ivQuick.visibility = GONE
                }
            }
            ivCollapse.visibility = GONE
            isExpanded = false
            inputArea.orientation = LinearLayout.HORIZONTAL
            val editTextLp = editText.layoutParams as MarginLayoutParams
            editTextLp.width = 0
            editTextLp.height = LayoutParams.WRAP_CONTENT
            editTextLp.topMargin = 0
            editTextLp.bottomMargin = 0
            editText.gravity = Gravity.CENTER_VERTICAL
            editText.textAlignment = TEXT_ALIGNMENT_VIEW_START
            // Limits growth of the collapsed field to 132 dp; taller text scrolls inside it.
            editText.maxHeight = DPUtil.dip2px(132f)
            editText.invalidate()
            // The preview label is shown only in guest mode.
            binding.previewMode.visibility = if (isGuestMode) VISIBLE else GONE
            setWebMargin()
        })
        //进入语音
        ivVoice.setOnClickListener {
            // Voice mode hides the text area and shows the hold-to-talk label together with a
            // switch back to the keyboard.
            curInputType = 0
            closeMoreFunc()
            ivKeyboard.visibility = VISIBLE
            ivVoice.visibility = GONE
            inputArea.visibility = GONE
            tvVoice.visibility = VISIBLE
            ivExpand.visibility = GONE
            editText.clearFocus()
            hideSoftInput()
        }
        //进入键盘
        ivKeyboard.setOnClickListener {
            // Keyboard mode shows the expand button only when the text already spans three or more
            // lines.
            curInputType = 1
            closeMoreFunc()
            ivKeyboard.visibility = GONE
            ivVoice.visibility = VISIBLE
            tvVoice.visibility = GONE
            inputArea.visibility = VISIBLE
            if (editText.lineCount >= 3) {
                ivExpand.visibility = VISIBLE
            }
            editText.requestFocus()
            showSoftInput()
        }
        ivSend.setOnClickListener { //send, 文件上传未结束不允许进行发送
            // Checked before anything else, so an unfinished upload blocks even the collapse step.
            if (isUploading) {
                ToastUtil.showToast(R.string.file_uploading)
                return@setOnClickListener
            }
            if (isExpanded) {
                isExpanded = false
                // performClick runs the collapse listener synchronously, so the layout is back in
                // collapsed form before the text is cleared.
                ivCollapse.performClick()
            }
            // Whitespace-only text such as "  " trims to empty; it is cleared and the bar reset to
            // its idle layout without sending.
            if (editText.text.toString().trim().isEmpty()) {
                editText.setText("")
                ivQuick.visibility = VISIBLE
                inputArea.visibility = VISIBLE
                tvVoice.visibility = GONE
                ivKeyboard.visibility = GONE
                ivSend.visibility = GONE
                ivExpand.visibility = GONE
                ivCollapse.visibility = GONE
                ivVoice.visibility = VISIBLE
                isExpanded = false
                return@setOnClickListener
            }
            // Without a web callback only a MultiWebActivity host may send.
            if (inputCallback == null && activity !is MultiWebActivity) {
                ToastUtil.showToast("页面还未初始化完成，请稍后再试")
                return@setOnClickListener
            }
            // Clearing the text afterwards fires the text watcher in collapsed mode, so updateView
            // runs with an empty string.
            sendMessageToH5(editText.text.toString(), false)
            editText.setText("")
            (editText.layoutParams as MarginLayoutParams).bottomMargin = 0
            (editText.layoutParams as MarginLayoutParams).topMargin = 0
            (inputArea.layoutParams as MarginLayoutParams).bottomMargin = 0
            hideSoftInput()
            editText.clearFocus()
            // Input is locked after sending only when a callback exists, so a MultiWebActivity
            // host without one stays enabled.
            if (inputCallback != null) disableInput()
        }
        //键盘打开关闭监听
        binding.clRoot.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            // The keyboard height is the root height minus the visible frame. For example, 2400
            // minus 1500 gives 900, above 320, so the keyboard counts as up; 2400 minus 2300 gives
            // 100, so it counts as down. An unchanged value returns early.
            override fun onGlobalLayout() {
                val r = Rect()
                //获取当前界面可视部分
                binding.clRoot.getWindowVisibleDisplayFrame(r)
                //获取屏幕的高度
                val screenHeight: Int = binding.clRoot.rootView.height
                //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                val heightDifference = screenHeight - (r.bottom - r.top)
                if (heightDifference == initDiff) return
                if (heightDifference > 320) {
                    //键盘升起
                    hideGeneratorTag(true)
                    setWebMargin()
                } else {
                    hideGeneratorTag(false)
                    setWebMargin()
                }
                initDiff = heightDifference
            }
        })
        // Unlike the text field, this label starts recognition immediately on press. A press under
        // 200 ms shows a too-short toast but still stops recognition with the current cancel flag.
        tvVoice.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    startY = event.y
                    recordTouchTag = System.currentTimeMillis()
                    binding.clVoice.visibility = VISIBLE
                    startLongClickASR()
                }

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

                MotionEvent.ACTION_MOVE -> return@setOnTouchListener moveAction(event)
                MotionEvent.ACTION_CANCEL -> {
                    binding.clVoice.visibility = GONE
                    binding.tvSendHint.text = "松手发送，上滑取消"
                    // A cancelled gesture always stops recognition as a cancel, whatever its
                    // length.
                    stopLongClickASR(true)
                    binding.saViewLl.setBackgroundResource(R.drawable.round_bg_blue)
                    isCancel = false
                }
            }
            true
        }
        //快捷按钮
        ivQuick.setOnClickListener {
            // Passes the selected assistant's id, or the cached one when none is selected; the
            // result returns to the activity under request code 10001.
            val intent = Intent(activity, FloatingActivity::class.java)
            intent.putExtra(
                "assistantId", if (assistBean == null) activity
                    .getCache("assistantId") else assistBean!!.id
            )
            activity.startActivityForResult(intent, 10001, null)
        }
        // Clicking voice during construction makes every box start in voice mode.
        ivVoice.performClick()
        // Rotates around the view centre over 300 ms at constant speed.
        rotateAnimation1 = RotateAnimation(0f, 45f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation1!!.duration = 300
        rotateAnimation1!!.fillAfter = true
        rotateAnimation1!!.interpolator = LinearInterpolator()
        rotateAnimation2 = RotateAnimation(45f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        rotateAnimation2!!.duration = 300
        rotateAnimation2!!.fillAfter = true
        rotateAnimation2!!.interpolator = LinearInterpolator()
        // Acts like the stop button but leaves the input background unchanged.
        binding.speakStop.setOnClickListener {
            resumeInput(true)
            updateView(editText.text.toString())
        }
        binding.root.post {
        }
    }

    // Counts down once per second and closes the voice input when it runs out while listening
    private val repeatingTask = object : Runnable {
        // Reposts itself every 1000 ms unconditionally, so it runs until removed from the handler.
        // Starting from 5, the fifth run reaches 0 and closes voice input if the editor is
        // collapsed and listening is visible, then resets to 5.
        override fun run() {
            countDownTime = countDownTime - 1
            if (countDownTime <= 0) {
                if (!isExpanded && voiceListeningState.visibility == VISIBLE) {
                    closeAudioInput()
                }
                countDownTime = 5
            }
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Callback to the host for input events; the shown calls pass type 1 on focus and 9 after a
     * file is picked, both with an empty message.
     */
    interface InputAction {
        fun input(type: Int, message: String?, fileInfo: FileInfo?)
    }
}
