package com.rentedex.collie.layout

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.rentedex.collie.R
import com.rentedex.collie.bean.AgentBean
import com.rentedex.collie.bean.FileInfo
import com.rentedex.collie.databinding.LayoutButtonInputBinding
import com.rentedex.collie.enums.PermissionTypeEnum
import com.rentedex.collie.ui.AudioASRBusiness
import com.rentedex.collie.ui.OnAudioListener
import com.rentedex.collie.ui.main.MultiWebActivity
import com.rentedex.collie.util.PermissionUtil
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.jsbridge.plugin.core.JSBridge
import kotlin.math.abs
import org.json.JSONException
import org.json.JSONObject

class BottomInputBox @JvmOverloads constructor(
    private val context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private lateinit var binding: LayoutButtonInputBinding

    private var isCancel = false
    var curInputType = 0
    private var isExpanded = false

    var fileData: String = ""

    // 是否禁用输入
    private var inputDisable = false

    var assistBean: AgentBean? = null

    private lateinit var activity: BaseActivity

    var inputCallback: JSBridge.CallbackContext? = null

    private lateinit var handler: Handler

    private lateinit var uiHandler: Handler

    private lateinit var delayHandler: Handler

    // 语音输入倒计时时长
    @Volatile
    private var countDownTime: Int = 0

    // 长按录音时的倒计时
    private var longClickASRCountDown = CountDownViewModel()

    lateinit var editText: EditText
        private set

    private lateinit var voiceListeningState: View

    private lateinit var tvVoice: TextView

    private lateinit var ivMore: TextView

    private lateinit var clMore: LinearLayout

    private lateinit var innerStop: ImageView

    private lateinit var ivSend: ImageView

    private lateinit var ivVoice: TextView

    private lateinit var ivKeyboard: TextView

    private lateinit var bottomInputListeningTv: TextView

    // 输入框状态 0：监听，1：思考，2：回答
    private var inputState = 0

    var inputAction: InputAction? = null

    // 是否长按功能触发
    private var isLongClickListening = false

    // 是否是长按功能触发的请求录音权限
    private var isLongClickReqAudioPermission = false

    init {
        initEvent()
    }

    private fun showCallTimeoutTip(box: BottomInputBox) {
        val timeoutTips = box.activity.getString(R.string.call_timeout_tips)
        ToastUtil.showToast(timeoutTips)
    }

    fun startVoiceASR() {
        // When an InputAction is set, it replaces native recording: it gets type 0 with an empty
        // message, and no listening starts.
        inputAction?.let {
            it.input(0, "", assembleFileInfo())
            return
        }
        if (!PermissionUtil.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            PermissionUtil.requestPermission(activity, PermissionTypeEnum.MICROPHONE)
            // Marks that this permission request came from a tap, not from a long press.
            isLongClickReqAudioPermission = false
        } else {
            // The "more" panel is collapsed by simulating a tap on its toggle.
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
                        // Results are dropped while thinking or responding, or once the listening
                        // view is hidden.
                        if (inputState == 0 && msg.isNotEmpty() && voiceListeningState.visibility == VISIBLE) {
                            // A final result pins the countdown at Int.MAX_VALUE. Partial results
                            // in onAudioListening put it back to 5.
                            countDownTime = Int.MAX_VALUE
                            bottomInputListeningTv.setTextColor(Color.BLACK)
                            bottomInputListeningTv.text = msg
                            // The recognised text is shown for 300 ms before it is sent.
                            // inputState is set back to 0 only after the send.
                            delayHandler.postDelayed(
                                {
                                    sendMessageToH5(msg, true)
                                    inputState = 0
                                },
                                300
                            )
                        }
                    }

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

    fun startLongClickASR() {
        if (!PermissionUtil.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            PermissionUtil.requestPermission(activity, PermissionTypeEnum.MICROPHONE)
            // Marks that this permission request came from a long press.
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
                        // Volume updates are posted to uiHandler so the view is touched only on
                        // that handler's thread, whichever thread delivers the callback.
                        uiHandler.post {
                            binding.saView.setNewVolume(db)
                        }
                    }

                    override fun onAudioListenEnd(msg: String) {
                        // A blank result shows a toast and sends nothing.
                        if (msg.isBlank()) {
                            ToastUtil.showToast("未识别到内容，请重试")
                        } else {
                            if (inputAction != null) {
                                // inputAction is read again when the posted block runs, so it may
                                // be null by then and the input is skipped.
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

    fun stopLongClickASR(isCancelASR: Boolean) {
        // The countdown is stopped first so no later tick can change the hint after the reset
        // below.
        longClickASRCountDown.stop()
        binding.tvSendHint.text = "松手发送，上滑取消"
        binding.tvSendHint.setTextColor(context.getColor(R.color.black60))
        (activity as? AudioASRBusiness)?.let { asr ->
            isLongClickListening = false
            // The flag passed is the inverse of cancel.
            asr.stopListening(!isCancelASR)
            Log.e("BottomInputBox", "stop long click ASR: $isCancelASR")
        }
    }


    fun moveAction(event: MotionEvent): Boolean {
        val y = event.y
        // 计算触摸滑动距离
        val moveDistance = y - startY
        // Upward movement (negative distance) of more than 150 px arms cancel; downward movement
        // re-arms send. For example, with startY 800, a finger at 600 gives -200 and arms cancel.
        // Because startY is then reset to 600, moving back to 760 (+160) re-arms send. It vibrates
        // only when the state actually flips.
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
        // Always consumes the event, whether or not the threshold was crossed.
        return true
    }

    private var startY = 0f

    fun countDownASR() {
        // The hint shows "我在听，请说话" from tick 50 to 47, but only while it still holds the default
        // hint, so a cancel hint is not overwritten. The last 10 ticks show a red countdown. At
        // zero, recording stops as a send rather than a cancel, and the panel is hidden.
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
     * While disabled, only the stop button is shown.
     */
    fun disableInput() {
        innerStop.visibility = VISIBLE
        ivSend.visibility = GONE
        ivKeyboard.visibility = GONE
        ivVoice.visibility = GONE
        inputDisable = true
    }

    fun resumeInput(isFromNative: Boolean) {
        innerStop.visibility = GONE
        // The send icon is hidden only when the text is empty and the box is collapsed.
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
        // A visible tvVoice overrides the previous branch and shows the keyboard toggle instead.
        if (tvVoice.visibility == VISIBLE) {
            ivVoice.visibility = GONE
            ivKeyboard.visibility = VISIBLE
        }
        inputDisable = false
        // 原生端触发的停止，需要回调给前端
        if (inputCallback != null && isFromNative) {
            // Only stops raised natively report {"type":"stop","value":""}. The "normal" state
            // calls with false, so it never reports.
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
    fun updateInputState(state: String) {
        when (state) {
            "thinking" -> {
                inputState = 1
                // "thinking" sets inputState to 1 before the MultiWebActivity early return.
                // "responding" returns before setting 2. So in that activity only "thinking"
                // changes the state, and that state is what gates voice results.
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
                // The time is taken before the close click runs, so lastResumeTime is not pushed
                // later by that click's handler.
                val temp = System.currentTimeMillis()
                binding.closeVoiceTv.performClick()
                lastResumeTime = temp
            }

            else -> {

            }
        }
    }

    /**
     * In the code shown, voice input always uses type 0.
     */
    interface InputAction {
        fun input(type: Int, message: String, fileInfo: FileInfo)
    }

}
