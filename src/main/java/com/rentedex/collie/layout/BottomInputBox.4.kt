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
import com.rentedex.collie.view.view.ShadowGradientDrawable
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.url.ServerInfoManager
import com.rentedex.comi.jsbridge.plugin.core.JSBridge
import com.rentedex.comi.recording_card.RecordingCardOpener
import com.umeng.analytics.MobclickAgent

import org.json.JSONException
import org.json.JSONObject

class BottomInputBox @JvmOverloads constructor(
    context: Context, attr: AttributeSet, defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {
    /**
     * Inflated with attachToParent set to true, so the whole layout becomes a child of this
     * FrameLayout while the object is being constructed.
     */
    var binding: LayoutButtonInputBinding =
        LayoutButtonInputBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * The no-argument Handler binds to the looper of the constructing thread; the call timeout,
     * the 200 ms hold detector and repeatingTask all post here, so removeCallbacks must go through
     * this same instance.
     */
    internal val handler = Handler()
    private val uiHandler = Handler(Looper.getMainLooper())
    internal val gson = Gson()
    /**
     * Web-side callback; while it is null, sending is refused unless the host is a
     * MultiWebActivity, and the close button reports the cleared agent through it.
     */
    var inputCallback: JSBridge.CallbackContext? = null
    /**
     * When set, focusing the text field is turned into an input(1, "", fileInfo) call instead of
     * opening the keyboard.
     */
    private var inputAction: InputAction? = null
    /**
     * Read by most click listeners, so reading it before the host assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: BaseActivity
    private var inputDisable = false
    /**
     * Mirrors the field's focus; while true the field's touch listener returns false, so normal
     * text editing gets the touches instead of the hold-to-talk gesture.
     */
    private var editTextEditMode = false
    /**
     * Last height difference seen by the global layout listener; a layout pass only reacts when
     * the new difference differs from this one.
     */
    private var initDiff = 0
    private var startY = 0f
    private var curInputType = 0 // input type, 0-voice 1-key
    /**
     * Time of the last ACTION_DOWN; release compares against it with a 200 ms threshold to tell a
     * tap from a hold.
     */
    private var recordTouchTag: Long = 0
    /**
     * Selected agent; non-null changes the focused hint and supplies assistantId to the quick
     * button, and the close button resets it to null.
     */
    private var assistBean: AgentBean? = null
    /**
     * Set during an upward slide and consumed on release, where true makes stopLongClickASR
     * discard the recording.
     */
    private var isCancel = false
    private var isGuestMode = false
    private var showAssistButton = true
    private var isShowFunctionList = true
    private val delayHandler = Handler()
    private val shadowGradientDrawable = ShadowGradientDrawable()
    private val strokeDrawable = GradientStrokeDrawable()

    /**
     * Written by repeatingTask each second and reset to 5 when it reaches zero; marked volatile so
     * a read from another thread sees the latest value.
     */
    @Volatile
    private var countDownTime = 5

    /**
     * True while the input fills the screen; the text watcher, the more-functions toggle and
     * repeatingTask all branch on it.
     */
    internal var isExpanded = false
    private var extraWebTopMargin = SystemUtil.getSystemStatusBarHeight()
    /**
     * Pending one-second timeout armed by the call button; the web callback removes it, so
     * runTimeout only runs when no answer arrives in time.
     */
    internal var timeoutRunnable: Runnable? = null
    private var needShowVoiceAnimation = true
    /**
     * While true, the send button only shows a toast; the delete callback resets it to false.
     */
    internal var isUploading = false
    internal var uploadedFileSize = ""
    internal var uploadedFileType = ""
    /**
     * A non-empty value marks an attached file; the folder button refuses a second pick until the
     * delete callback clears it through setFileData("").
     */
    private var fileData = ""
    /**
     * Fetched from the host's ViewModelStore, so every view under the same owner gets the same
     * instance, and it outlives configuration changes.
     */
    private var longClickASRCountDown: CountDownViewModel =
        ViewModelProvider(context as ViewModelStoreOwner).get(
            CountDownViewModel::class.java
        )
    /**
     * Pixel sizes from DPUtil.dip2px; go by the argument, not the name: dp40 is 44 dp, dp60 is 58
     * dp and dp100 is 86 dp.
     */
    private val dp4 = DPUtil.dip2px(4f)
    private val dp6 = DPUtil.dip2px(6f)
    private val dp8 = DPUtil.dip2px(8f)
    private val dp12 = DPUtil.dip2px(12f)
    private val dp20 = DPUtil.dip2px(20f)
    /**
     * Kept as Float because it is passed as a corner radius to both drawables.
     */
    private val dp30 = DPUtil.dip2px(30f).toFloat()
    private val dp40 = DPUtil.dip2px(44f)
    private val dp60 = DPUtil.dip2px(58f)
    /**
     * Used as the container's bottom margin when expanding while the more-functions panel is open.
     */
    private val dp100 = DPUtil.dip2px(86f)
    /**
     * Views are cached from the binding once, so every listener below works on these same
     * instances.
     */
    private val editText = binding.editText
    internal val uploadView = binding.uploadView
    private val topAssistLayout: ViewGroup = binding.topAssist
    private var wholeInput: View = binding.wholeInput
    private val llInput = binding.llInput
    private val assistLayout: View = binding.assistLayout
    private val llAtt = binding.llAtt
    private val voiceListeningState: View = binding.voiceListeningState
    private val llCall = binding.llCall
    internal val tvVoice: TextView = binding.tvVoice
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
    /**
     * rotateAnimation1 turns the more icon from 0 to 45 degrees and rotateAnimation2 turns it
     * back; both are built near the end of init.
     */
    private var rotateAnimation1: RotateAnimation? = null
    private var rotateAnimation2: RotateAnimation? = null

    /**
     * Receiver for input that bypasses the web page; the focus listener is the only caller here
     * and passes type 1 with an empty message.
     */
    interface InputAction {
        fun input(type: Int, message: String, fileInfo: FileInfo?)
    }

    init {
        shadowGradientDrawable.setShadowRadius(dp8)
        shadowGradientDrawable.setCornerRadius(dp30)
        shadowGradientDrawable.setContainerColor(Color.WHITE)
        strokeDrawable.setStrokeWidth(6f)
        strokeDrawable.setCornerRadius(dp30)
        strokeDrawable.setContainerColor(Color.parseColor("#CDFFFFFF"))
        // The stroke drawable becomes the container background; expand swaps its colour to opaque
        // white and collapse restores the semi-transparent colour set here.
        binding.inputContainer.setBackgroundDrawable(strokeDrawable)
        editText.onFocusChangeListener = object : OnFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                editTextEditMode = hasFocus
                // clearFocus re-enters this listener with hasFocus false, which sets
                // editTextEditMode back to false and hides the keyboard again, so the field never
                // stays in edit mode while inputAction is set.
                if (hasFocus && inputAction != null) {
                    editText.hint = "发消息或按住说话"
                    inputAction?.input(1, "", assembleFileInfo())
                    hideSoftInput()
                    editText.clearFocus()
                    return
                }
                if (!hasFocus) {
                    hideSoftInput()
                }
                // Focused without an agent, with an agent, or unfocused: each of the three states
                // has its own hint.
                editText.hint = if (hasFocus) {
                    if (assistBean != null) "这里输入问题" else "给CoMi发送消息"
                } else {
                    "发消息或按住说话"
                }
            }
        }
        // Glide decodes the raw GIF resource and plays it in the voice indicator image.
        Glide.with(context).asGif().load(R.raw.voice).into(binding.ivVoiceGif)
        // Deleting the attachment hides the file row and clears both the upload flag and fileData,
        // so a new file can be picked and a send is no longer blocked.
        uploadView.registerListener(object : FileUploadView.UploadFileClickListener {
            override fun delCallback() {
                showHideFileLayout(false, null)
                isUploading = false
                setFileData("")
            }
        })
        // Asks the web page for call parameters; if the answer arrives within 1000 ms its callback
        // removes the timeout, otherwise runTimeout runs.
        llCall.setOnClickListener {
            // Removing the previous runnable first means repeated taps leave only one pending
            // timeout.
            timeoutRunnable?.let { runnable -> handler.removeCallbacks(runnable) }
            timeoutRunnable = Runnable { this@BottomInputBox.runTimeout(box = this@BottomInputBox) }
            handler.postDelayed(timeoutRunnable!!, 1000)
            val callBack: (Any?) -> Unit = {
                timeoutRunnable?.let { runnable -> handler.removeCallbacks(runnable) }
            }
            // A host that matches none of these types gets no event, so for such a host the
            // timeout always fires after one second.
            when (activity) {
                is InputWebActivity -> {
                    (activity as InputWebActivity).jsEvent(
                        "fetchParamsFromWeb", "{\"scene\":\"call\"}", callBack
                    )
                }

                is MultiWebActivity -> {
                    (activity as MultiWebActivity).jsEvent(
                        "fetchParamsFromWeb", "{\"scene\":\"call\"}", callBack
                    )
                }

                is MainActivity -> {
                    // MainActivity talks to the application's preloaded WebView instead of a
                    // WebView owned by the activity.
                    BaseApplication.getInstance().preloadedWebView.jsEvent(
                        "fetchParamsFromWeb", "{\"scene\":\"call\"}", callBack
                    )
                }

                is AISearchActivity -> {
                    (activity as AISearchActivity).jsEvent(
                        "fetchParamsFromWeb", "{\"scene\":\"call\"}", callBack
                    )
                }
            }
        }
        // Voice input is closed first, then the meeting dialog opens.
        binding.meetingButton.setOnClickListener {
            closeAudioInput()
            MobclickAgent.onEvent(activity, "meeting_record", "click")
            val dialog = StartMeetingDialog(activity)
            dialog.setStartRecordListener { }
            dialog.show()
        }
        // Reuses the call button's whole path, including its timeout, through performClick.
        binding.comiContinuousChat.setOnClickListener {
            llCall.performClick()
        }
        binding.goToBind.setOnClickListener {
            closeAudioInput()
            if (activity is MainActivity) {
                // With saved server info the generation page opens; without it the bind dialog is
                // shown so the user can add a server first.
                if (ServerInfoManager.isSavedServerInfo()) {
                    (activity as MainActivity).openGenPhone()
                } else {
                    (activity as MainActivity).showBindServerDialog()
                }
            }
        }
        // Restores the input background and, when the host implements AudioASRBusiness, stops its
        // listening session.
        binding.closeVoiceTv.setOnClickListener {
            setInputBackground(true)
            if (activity is AudioASRBusiness) {
                (activity as AudioASRBusiness).stopListening()
            }
        }
        binding.taskManage.setOnClickListener {
            try {
                if (activity is MainActivity) {
                    // Builds the payload through JSONObject, so a malformed literal would end in
                    // the JSONException branch instead of being sent.
                    BaseApplication.getInstance().preloadedWebView.jsEvent(
                        "notifyAgentAction",
                        JSONObject("{\"action\":\"task\"}").toString(),
                        null
                    )
                }
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        binding.meetingAppointment.setOnClickListener {
            // Sends a fixed text through the same path as a typed message.
            sendMessageToH5("发起会议", false)
        }
        binding.audioRecordingCard.setOnClickListener {
            val userId = BaseApplication.getInstance().userId
            RecordingCardOpener.open(
                activity,
                userId,
                "YOUR_RECORDING_CARD_TOKEN",
                ""
            )
        }
        // Only one attachment is allowed: with fileData set, the picker does not open.
        binding.llFolder.setOnClickListener {
            if (fileData.isNotEmpty()) {
                ToastUtil.showToast(R.string.file_upload_single_toast);
                return@setOnClickListener
            }
            closeMoreFunc()
            activity.pickFiles { }
        }
        // Undoes an agent selection: the agent row is hidden, the function list returns when
        // allowed, and the web page receives {"type":"setAssist","value":""} if a callback exists.
        binding.close.setOnClickListener {
            showHideAssistLayout(false)
            if (isShowFunctionList) functionList.visibility = VISIBLE
            editText.hint = if (editText.hasFocus()) "给CoMi发送消息" else "发消息或按住说话"
            assistBean = null
            val jsonObject = JSONObject()
            try {
                jsonObject.put("type", "setAssist")
                jsonObject.put("value", "")
                if (inputCallback != null) {
                    inputCallback!!.success(jsonObject.toString(), true)
                }
            } catch (e: Exception) {
                Log.e("BottomInputBox", e.toString())
            }
            setWebMargin()
        }
        // Toggles the more-functions panel; fillAfter keeps the icon at its end angle. While
        // expanded, opening shows the cover and closing changes no margins; while collapsed, both
        // directions recompute the web margin.
        ivMore.setOnClickListener {
            if (clMore.visibility == GONE) {
                rotateAnimation1?.let { it1 -> ivMore.startAnimation(it1) }
                clMore.visibility = VISIBLE
                if (isExpanded) {
                    binding.cover.visibility = VISIBLE
                } else {
                    setWebMargin()
                }
            } else {
                rotateAnimation2?.let { it1 -> ivMore.startAnimation(it1) }
                clMore.visibility = GONE
                if (!isExpanded) {
                    setWebMargin()
                }
            }
        }
        // The at button and the agent name both open the agent list.
        binding.atButton.setOnClickListener {
            MobclickAgent.onEvent(activity, "at_assist", "click")
            getAIList()
        }
        binding.name.setOnClickListener {
            getAIList()
        }
        // Leaves the disabled state by resuming input and then redraws the buttons for the current
        // text.
        innerStop.setOnClickListener {
            setInputBackground(false)
            resumeInput(true)
            updateView(editText.text.toString())
        }
        editText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {}

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Collapsed, updateView decides the buttons. Expanded, an empty field shows stop while
            // input is disabled and send otherwise, and any text always shows send.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!isExpanded) {
                    updateView(s.toString())
                } else {
                    if (s.toString().isEmpty()) {
                        innerStop.visibility = if (inputDisable) VISIBLE else GONE
                        ivSend.visibility = if (!inputDisable) VISIBLE else GONE
                    } else {
                        innerStop.visibility = GONE
                        ivSend.visibility = VISIBLE
                    }
                }
                // The layout is null until the field has been laid out, so margin updates wait for
                // the first layout.
                if (editText.layout != null) {
                    setWebMargin()
                }
                // Only a trailing "@" opens the agent list: "hi@" opens it and "@hi" does not; it
                // never opens while an agent is selected, while expanded, or when the assist
                // button is hidden.
                if (s.toString().endsWith("@") && assistBean == null && !isExpanded && showAssistButton) {
                    getAIList()
                }
            }
        })
        // Runs only when a finger stays down for 200 ms; it shows the voice panel and starts
        // long-press recognition.
        val recognizeRunnable = object : Runnable {
            override fun run() {
                binding.clVoice.visibility = VISIBLE
                startLongClickASR()
            }
        }
        // Outside edit mode a press on the field means hold to talk, and a short tap focuses it
        // for typing.
        editText.setOnTouchListener { view, motionEvent ->
            if (editTextEditMode) return@setOnTouchListener false
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    startY = motionEvent.y
                    handler.postDelayed(recognizeRunnable, 200)
                    recordTouchTag = System.currentTimeMillis()
                    return@setOnTouchListener true
                }

                MotionEvent.ACTION_MOVE -> {
                    return@setOnTouchListener moveAction(motionEvent)
                }

                MotionEvent.ACTION_UP -> {
                    handler.removeCallbacks(recognizeRunnable)
                    binding.clVoice.visibility = GONE
                    binding.tvSendHint.setText("松手发送，上滑取消")
                    // Released before 200 ms: the recognizer was removed before it ran, so nothing
                    // records, and returning false lets the tap reach the default handling. Down
                    // at 0 and up at 150 ms focuses the field; up at 250 ms stops a recording that
                    // started at 200 ms.
                    if (System.currentTimeMillis() - recordTouchTag < 200) {
                        editText.requestFocus()
                        return@setOnTouchListener false
                    }
                    // isCancel is set by moveAction (an upward slide) and read when recording
                    // stops. It is reset afterwards so the next gesture starts as a send.
                    stopLongClickASR(isCancel)
                    // Background and isCancel are reset after stopping, so the next press starts
                    // as a send.
                    binding.saViewLl.setBackgroundResource(R.drawable.round_bg_blue)
                    isCancel = false
                    return@setOnTouchListener true
                }

                MotionEvent.ACTION_CANCEL -> {
                    handler.removeCallbacks(recognizeRunnable)
                    binding.clVoice.visibility = GONE
                    binding.tvSendHint.setText("松手发送，上滑取消")
                    // A cancelled gesture only stops recording when it lasted long enough for
                    // recognition to have started, and it always discards.
                    if (System.currentTimeMillis() - recordTouchTag >= 200) {
                        stopLongClickASR(true)
                    }
                    binding.saViewLl.setBackgroundResource(R.drawable.round_bg_blue)
                    isCancel = false
                    return@setOnTouchListener true
                }

                else -> {
                    return@setOnTouchListener true
                }
            }
        }
        // Expanding fills the parent: the container gets height 0 and weight 1 to take the
        // remaining space, a top margin of the status bar height, and a vertical layout with the
        // text at the top.
        ivExpand.setOnClickListener {
            functionList.visibility = GONE
            wholeInput.layoutParams.height = MarginLayoutParams.MATCH_PARENT
            llInput.layoutParams.height = MarginLayoutParams.MATCH_PARENT
            if (topAssistLayout.visibility == GONE) {
                llInput.setBackgroundResource(R.drawable.round_bg_white_expand)
            }
            val lp = binding.inputContainer.layoutParams as LinearLayout.LayoutParams
            lp.height = 0
            lp.weight = 1f
            lp.topMargin = SystemUtil.getStatusBarHeight().toInt()
            lp.leftMargin = 0
            lp.rightMargin = 0
            // The margin is read before closeMoreFunc, which runs next, so an open panel keeps its
            // space below the container.
            if (clMore.visibility == VISIBLE) {
                lp.bottomMargin = dp100
            }
            closeMoreFunc()
            strokeDrawable.setContainerColor(Color.WHITE)
            binding.close.visibility = GONE
            llInput.orientation = LinearLayout.VERTICAL
            val layoutParams = binding.optionLayout.layoutParams as MarginLayoutParams
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams.rightMargin = DPUtil.dip2px(10f)
            layoutParams.bottomMargin = dp8
            binding.cover.visibility = View.VISIBLE
            inputArea.orientation = LinearLayout.VERTICAL
            val inputParams = editText.layoutParams as LinearLayout.LayoutParams
            inputParams.width = LayoutParams.MATCH_PARENT
            inputParams.height = LayoutParams.MATCH_PARENT
            inputParams.topMargin = dp12
            inputParams.bottomMargin = dp12
            editText.gravity = Gravity.TOP
            editText.textAlignment = TEXT_ALIGNMENT_VIEW_START
            editText.requestFocus()
            ivExpand.visibility = View.GONE
            ivCollapse.visibility = VISIBLE
            isExpanded = true
            binding.previewMode.visibility = View.GONE
        }
        // Collapsing restores wrap-content sizes and side margins. llInput only returns to
        // horizontal with fewer than two lines, so at two lines it stays vertical and the input
        // area takes full width with an 8 dp bottom margin.
        ivCollapse.setOnClickListener {
            if (assistLayout.visibility == GONE && showAssistButton && isShowFunctionList) {
                functionList.visibility = VISIBLE
            }
            wholeInput.layoutParams.height = MarginLayoutParams.WRAP_CONTENT
            strokeDrawable.setContainerColor(Color.parseColor("#CDFFFFFF"))
            llInput.layoutParams.height = MarginLayoutParams.WRAP_CONTENT
            llInput.setBackgroundResource(R.color.transparent)
            val lp = binding.inputContainer.layoutParams as MarginLayoutParams
            lp.height = LayoutParams.WRAP_CONTENT
            lp.topMargin = 0
            lp.leftMargin = dp12
            lp.rightMargin = dp12
            lp.bottomMargin = dp8
            binding.close.visibility = VISIBLE
            if (editText.lineCount < 2) {
                llInput.orientation = LinearLayout.HORIZONTAL
            }
            val layoutParams = binding.optionLayout.layoutParams as MarginLayoutParams
            layoutParams.height = LayoutParams.MATCH_PARENT
            layoutParams.rightMargin = 0
            layoutParams.bottomMargin = 0
            binding.clRoot.setPadding(0, 0, 0, 0)
            binding.clRoot.setBackgroundResource(R.color.transparent)
            binding.cover.visibility = View.GONE
            // The expand icon returns only for three or more lines and while the field is visible;
            // at one or two lines it stays hidden.
            ivExpand.visibility =
                if (editText.lineCount >= 3 && editText.visibility == VISIBLE) VISIBLE else GONE
            val inputParams = inputArea.layoutParams as LinearLayout.LayoutParams
            if (editText.lineCount >= 2) {
                inputParams.height = LayoutParams.WRAP_CONTENT
                inputParams.width = LayoutParams.MATCH_PARENT
                inputParams.bottomMargin = dp8
            } else {
                inputParams.height = LayoutParams.WRAP_CONTENT
                inputParams.width = 0
                inputParams.weight = 1f
                inputParams.bottomMargin = 0
            }
            // Disabled with an empty field shows stop; otherwise an empty field shows voice and
            // quick, and any text shows send.
            if (inputDisable && editText.text.toString().isEmpty()) {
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
            val inputParams1 = editText.layoutParams as MarginLayoutParams
            inputParams1.width = 0
            inputParams1.height = LayoutParams.WRAP_CONTENT
            inputParams1.topMargin = 0
            inputParams1.bottomMargin = 0
            editText.gravity = Gravity.CENTER_VERTICAL
            editText.textAlignment = TEXT_ALIGNMENT_VIEW_START
            // Caps the collapsed field at 132 dp, so longer text scrolls inside it until the user
            // expands.
            editText.maxHeight = DPUtil.dip2px(132f)
            editText.invalidate()
            // The preview row is only shown in guest mode.
            binding.previewMode.visibility = if (isGuestMode) VISIBLE else GONE
            setWebMargin()
        }
        // Voice mode swaps the text area for the hold-to-talk label and hides the keyboard;
        // curInputType becomes 0.
        ivVoice.setOnClickListener {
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
        // Keyboard mode brings back the text area, shows the expand icon again when the text
        // already has three or more lines, and opens the keyboard.
        ivKeyboard.setOnClickListener {
            curInputType = 1
            closeMoreFunc()
            ivKeyboard.visibility = GONE
            ivVoice.visibility = VISIBLE
            tvVoice.visibility = GONE
            inputArea.visibility = VISIBLE
            //这里控制展开的按钮
            if (editText.lineCount >= 3) {
                ivExpand.visibility = VISIBLE
            }
            editText.requestFocus()
            showSoftInput()
        }
        // Checks run in order: an upload in progress blocks, an expanded box collapses first,
        // whitespace-only text resets to idle, and a missing callback blocks unless the host is a
        // MultiWebActivity.
        ivSend.setOnClickListener {
            if (isUploading) {
                ToastUtil.showToast(R.string.file_uploading);
                return@setOnClickListener
            }
            if (isExpanded) {
                isExpanded = false
                ivCollapse.performClick()
            }
            // trim() makes input such as "   " count as empty, so the field is cleared and the
            // idle buttons return.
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
            if (inputCallback == null && activity !is MultiWebActivity) {
                ToastUtil.showToast("页面还未初始化完成，请稍后再试")
                return@setOnClickListener
            }
            // After sending, the field is emptied and the expanded margins are zeroed, so the next
            // message starts from the compact layout.
            sendMessageToH5(editText.text.toString(), false)
            editText.setText("")
            var margin = editText.layoutParams as MarginLayoutParams
            margin.bottomMargin = 0
            margin = editText.layoutParams as MarginLayoutParams
            margin.topMargin = 0
            margin = inputArea.layoutParams as MarginLayoutParams
            margin.bottomMargin = 0
            hideSoftInput()
            editText.clearFocus()
            // Input is disabled only when a callback exists, so a MultiWebActivity host without
            // one stays enabled after sending.
            if (inputCallback != null) {
                disableInput()
            }
        }
        binding.clRoot.getViewTreeObserver()
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    val r = Rect()
                    binding.clRoot.getWindowVisibleDisplayFrame(r)
                    val screenHeight = binding.clRoot.getRootView().height
                    // The visible frame shrinks when something such as the soft keyboard covers
                    // the window: a root 2400 px tall with 1500 px visible gives 900, above 320,
                    // so hideGeneratorTag(true) runs.
                    val heightDifference = screenHeight - (r.bottom - r.top)
                    if (heightDifference != initDiff) {
                        if (heightDifference > 320) {
                            hideGeneratorTag(true)
                            setWebMargin()
                        } else {
                            hideGeneratorTag(false)
                            setWebMargin()
                        }
                    }
                    // Stored on every pass, so the margin work above runs only when the difference
                    // changes.
                    initDiff = heightDifference
                }
            })
        // Unlike the text field, the voice label starts recognition at once on ACTION_DOWN with no
        // 200 ms delay.
        tvVoice.setOnTouchListener { _, motionEvent ->

            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    startY = motionEvent.y
                    recordTouchTag = System.currentTimeMillis()
                    binding.clVoice.visibility = VISIBLE
                    startLongClickASR()
                    return@setOnTouchListener true
                }

                MotionEvent.ACTION_MOVE -> {
                    return@setOnTouchListener moveAction(motionEvent)
                }

                MotionEvent.ACTION_UP -> {
                    binding.clVoice.visibility = GONE
                    binding.tvSendHint.setText("松手发送，上滑取消")
                    // A press shorter than 200 ms only adds a toast; recording still stops with
                    // the current isCancel value.
                    if (System.currentTimeMillis() - recordTouchTag < 200) {
                        ToastUtil.showToast("说话时间太短")
                    }
                    stopLongClickASR(isCancel)
                    binding.saViewLl.setBackgroundResource(R.drawable.round_bg_blue)
                    isCancel = false
                    return@setOnTouchListener true
                }

                MotionEvent.ACTION_CANCEL -> {
                    binding.clVoice.visibility = GONE
                    binding.tvSendHint.setText("松手发送，上滑取消")
                    // A cancelled gesture always discards the recording.
                    stopLongClickASR(true)
                    binding.saViewLl.setBackgroundResource(R.drawable.round_bg_blue)
                    isCancel = false
                    return@setOnTouchListener true
                }

                else -> return@setOnTouchListener true
            }
        }

        // Opens FloatingActivity with the selected agent's id, or the cached assistantId when no
        // agent is selected; the result arrives in the host with request code 10001.
        ivQuick.setOnClickListener {
            val intent = Intent(activity, FloatingActivity::class.java)
            intent.putExtra(
                "assistantId", if (assistBean == null) activity.getCache("assistantId")
                else assistBean!!.id
            )
            activity.startActivityForResult(intent, 10001, null)
        }
        // Runs the voice button's listener during construction, so the bar starts in voice mode
        // with curInputType 0.
        ivVoice.performClick()
        // 设置动画的参数
        var animation = RotateAnimation(
            0f,
            45f,  // 从初始角度到最终角度
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f //旋转中心点为图片中心点
        )
        animation.duration = 300 //动画持续时间，单位为毫秒
        animation.fillAfter = true //动画执行完后是否停留在结束时的角度上
        animation.interpolator = LinearInterpolator() //设置插值器，使动画匀速进行
        // Kept for the more toggle; rotateAnimation2 below is its reverse.
        rotateAnimation1 = animation
        animation = RotateAnimation(
            45f,
            0f,  // 从初始角度到最终角度
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f //旋转中心点为图片中心点
        )
        animation.duration = 300 //动画持续时间，单位为毫秒
        animation.fillAfter = true //动画执行完后是否停留在结束时的角度上
        animation.interpolator = LinearInterpolator() //设置插值器，使动画匀速进行
        rotateAnimation2 = animation

        // 停止听写
        binding.speakStop.setOnClickListener {
            // Ends dictation by resuming input, then redraws the buttons for the current text.
            resumeInput(true)
            updateView(editText.text.toString())
        }
        binding.root.post {
        }

    }

    /**
     * Each run lowers countDownTime by one and posts itself again 1000 ms later, so once posted it
     * keeps repeating until removed from handler.
     */
    private val repeatingTask = object : Runnable {
        override fun run() {
            countDownTime--
            if (countDownTime <= 0) {
                // Starting from 5, the fifth run reaches zero, about five seconds later; voice
                // input is then closed only while collapsed with the listening state visible, and
                // the count restarts at 5 either way.
                if (!isExpanded && voiceListeningState.visibility == VISIBLE) {
                    closeAudioInput()
                }
                countDownTime = 5
            }
            handler.postDelayed(this, 1000)
        }
    }

}
