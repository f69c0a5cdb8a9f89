package com.rentedex.collie.layout

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.rentedex.collie.BaseApplication
import com.rentedex.collie.R
import com.rentedex.collie.bean.AgentBean
import com.rentedex.collie.bean.FileInfo
import com.rentedex.collie.bean.NavButton
import com.rentedex.collie.databinding.LayoutButtonInputBinding
import com.rentedex.collie.plugins.SpeechPlugin
import com.rentedex.collie.ui.main.AISearchActivity
import com.rentedex.collie.ui.main.InputWebActivity
import com.rentedex.collie.ui.main.MultiWebActivity
import com.rentedex.collie.util.DPUtil
import com.rentedex.collie.util.SystemUtil
import com.rentedex.collie.view.view.FileUploadView
import com.rentedex.collie.view.view.GradientStrokeDrawable
import com.rentedex.collie.view.view.ShadowGradientDrawable
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.utils.FilePickerUtil
import com.rentedex.comi.jsbridge.plugin.core.JSBridge
import com.rentedex.model.network.MarginBean
import org.json.JSONException
import org.json.JSONObject

class BottomInputBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    private lateinit var binding: LayoutButtonInputBinding
    private lateinit var gson: Gson
    private var fileData: String = ""
    private lateinit var repeatingTask: Runnable

    private lateinit var handler: Handler
    private var isShowFunctionList = false
    private lateinit var strokeDrawable: GradientStrokeDrawable
    private lateinit var shadowGradientDrawable: ShadowGradientDrawable
    private var needShowVoiceAnimation: Boolean = false
    private var extraWebMargin = 0
    private var extraWebTopMargin = 0
    private var inputAction: InputAction? = null
    private var inputCallback: JSBridge.CallbackContext? = null
    private lateinit var editText: EditText
    private lateinit var activity: BaseActivity
    private var assistBean: AgentBean? = null
    private var fileUri: Uri? = null
    private lateinit var uploadView: FileUploadView
    private lateinit var topAssistLayout: ViewGroup
    private lateinit var wholeInput: View
    private lateinit var llInput: LinearLayout
    private lateinit var voiceListeningState: View
    private lateinit var ivMore: TextView
    private lateinit var functionList: LinearLayout
    private lateinit var ivVoice: TextView
    private lateinit var ivKeyboard: TextView
    private var curInputType = 0

    interface InputAction {
        fun input(type: Int, message: String, fileInfo: FileInfo?)
    }


    fun setWebMargin() {
        // Posted so the height is read after layout; before the first layout pass wholeInput
        // reports 0 and the page would get too small a bottom margin.
        wholeInput.post {
            try {
                val topStatusBarHeight: Int = SystemUtil.getSystemStatusBarHeight()
                val bottomMargin: Int = getBottomMargin()
                // The top margin depends on the host: status bar height for InputWebActivity, a
                // fixed 40 for AISearchActivity, extraWebTopMargin for MultiWebActivity, and the
                // status bar height on the preloaded WebView for any other host.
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
                // Failures are only logged, so the page keeps its previous size.
                Log.e("BottomInputBox", e.toString())
            }
        }
    }

    /**
     * Input height plus the extra margin, passed through DPUtil.px2dp, plus a fixed 8. If px2dp
     * divides by a density of 3, a height of 150 plus an extra margin of 30 gives 60 + 8 = 68.
     */
    fun getBottomMargin(): Int {
        return DPUtil.px2dp(
            wholeInput.getHeight() + extraWebMargin
        ) + 8
    }

    fun resumeInput() {
        hideSoftInput()
        editText!!.clearFocus()
    }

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


    fun sendMessageToH5(message: String, fromAudioRecognize: Boolean) {
        // Blank or whitespace-only text sends nothing and leaves any attached file in place for
        // the next message.
        var newMessage: String = message.trim()
        if (newMessage.isEmpty()) {
            return
        }
        try {
            val jsonObject: JSONObject = JSONObject()
            jsonObject.put("type", "send")
            jsonObject.put("value", newMessage)
            jsonObject.put("isFromAudioRecognize", fromAudioRecognize)

            // The agent is serialized to a JSON string and nested as a string value, not as an
            // object.
            if (assistBean != null) {
                jsonObject.put("assist", gson.toJson(assistBean))
            }
            if (fileData.length > 0) {
                jsonObject.put("file", fileData)
            }
            if (inputCallback != null) inputCallback!!.success(jsonObject.toString(), true)
            // State is cleared only after the callback has the payload, so an attached file goes
            // out with this one message only. If building the JSON throws, the file stays
            // attached.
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
    private fun stopReading() {
        try {
            // Speech is closed only in MultiWebActivity, but the "touch" event is sent for every
            // host.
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
        // This only makes buttons visible and never hides them, so repeated calls add to the menu.
        // A null list is ignored, unknown keys are skipped, and items must be non-null.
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

    fun hideFunctionList() {
        isShowFunctionList = false
        functionList.visibility = GONE
    }

    fun hideMoreFunction() {
        ivMore.visibility = GONE
    }

    fun setShowVoiceAnimation(env: Boolean) {
        // The flag is stored inverted: passing true turns the voice animation off.
        this.needShowVoiceAnimation = !env
    }

    fun hideGeneratorTag(hide: Boolean) {
        if (hide) {
            binding.aiGenerator.visibility = GONE
        } else {
            binding.aiGenerator.visibility = VISIBLE
        }
    }

    fun setExtraWebMargin(extraWebMargin: Int) {
        this.extraWebMargin = extraWebMargin
        // Each change resends the page size to the web content at once.
        setWebMargin()
    }

    fun setExtraWebTopMargin(extraWebTopMargin: Int) {
        this.extraWebTopMargin = extraWebTopMargin
        setWebMargin()
    }

    private var uploadedFileSize = "0"
    private var uploadedFileType = ""
    private val dp4 = DPUtil.dp2px(4f)
    private val dp8 = DPUtil.dp2px(8f)
    private val dp12 = DPUtil.dp2px(12f)
    private val dp30 = DPUtil.dp2px(30f).toFloat()

    fun setInputType(value: Int, fromPermissionRes: Boolean = true) {
        // Switching works by clicking the toggle views, so their click handlers do the real work.
        // Values other than 0 and 1 are only recorded.
        curInputType = value
        when (value) {
            0 -> {
                ivVoice.performClick()
            }

            1 -> {
                // Focus is requested after the click so it lands on the text field once keyboard
                // mode is shown.
                ivKeyboard.performClick()
                editText!!.requestFocus()
            }
        }
    }

    fun closeAudioInput() {
        binding.closeVoiceTv.performClick()
    }


    fun startRepeatingTask() {
        handler.post(repeatingTask)
    }

    fun stopRepeatingTask() {
        // Removes only pending posts of this runnable; a run already in progress finishes.
        handler.removeCallbacks(repeatingTask)
    }

    fun displayCover(show: Boolean) {
        binding.cover.visibility = if (show) VISIBLE else GONE
    }

    fun setListenBackground(needChangeInputState: Boolean) {
        if (needChangeInputState) {
            voiceListeningState.visibility = VISIBLE
            llInput.visibility = GONE
        }
        val container = binding.inputContainer
        // The layout params are changed in place, so the requestLayout below is needed for the new
        // margins to take effect.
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
            // The assist list's side margins are reset only when leaving the listening state,
            // undoing the 8dp set by setListenBackground.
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
        // Depends on the generator tag's current visibility, so call this after hideGeneratorTag.
        lp.bottomMargin = if (binding.aiGenerator.visibility == VISIBLE) dp8 else 0
        container.requestLayout()
        container.invalidate()
        val llLp: MarginLayoutParams = functionList.layoutParams as MarginLayoutParams
        llLp.bottomMargin = dp8
    }

    fun setInputListener(inputAction: InputAction) {
        this.inputAction = inputAction
    }

    private var isUploading = false
    fun setFileStatus(size: String, type: String) {
        // Ignored while the upload view is hidden. The status text is cleared before size and type
        // are shown.
        if (uploadView.visibility == VISIBLE) {
            uploadView.setStatus("", false)
            val processedSizeStr: String = FilePickerUtil.calculateSize(size)
            uploadView.setSizeAndType(type, processedSizeStr)
        }
    }

    fun assembleFileInfo(): FileInfo {
        // Without a picked file the uri is an empty string, not null.
        val uri: String = if (fileUri != null) fileUri.toString() else ""
        return FileInfo(fileData, uri, uploadedFileType, uploadedFileSize)
    }

    fun switchAudioListeningBg(type: Int) {
        // Type 1 selects the first background; any other value selects the second.
        binding.audioRecognizeBg.setImageResource(if (type == 1) R.drawable.input_bg_voice else R.drawable.input_bg_voice2)
    }

    companion object
}
