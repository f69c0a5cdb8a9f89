/*
 * A FrameLayout that runs a chat-style bottom input bar. It swaps buttons and layout as text is
 * typed, shows a chosen assistant and an attached file in a shared top strip above the input, and
 * lays a voice overlay over the bar. The assistant and file sections share that strip: each show
 * or hide method checks the other section's visibility to choose the strip's height, margins and
 * the stroke's corner radius, then calls setWebMargin. Views, binding and activity are lateinit,
 * so they must be assigned before any public method runs, and setActivityCallBack must precede
 * paths that use activity.
 */
package com.rentedex.collie.layout

import android.content.Context
import android.net.Uri
import android.os.Vibrator
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.rentedex.collie.BaseApplication
import com.rentedex.collie.R
import com.rentedex.collie.bean.AgentBean
import com.rentedex.collie.databinding.LayoutButtonInputBinding
import com.rentedex.collie.model.AIModel
import com.rentedex.collie.ui.main.MultiWebActivity
import com.rentedex.collie.util.SystemUtil
import com.rentedex.collie.view.view.AgentListView
import com.rentedex.collie.view.view.FileUploadView
import com.rentedex.collie.view.view.GradientStrokeDrawable
import com.rentedex.collie.view.view.ShadowGradientDrawable
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.android.dp
import com.rentedex.comi.common.android.margin
import com.rentedex.comi.common.utils.FilePickerUtil
import com.rentedex.comi.common.view.ToastUtil
import com.rentedex.comi.http.url.UrlConfigManager

class BottomInputBox(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
    FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Pixel sizes are computed once at construction; dp30 is kept as a Float because it is only
     * passed to setCornerRadius.
     */
    private val dp6 = 6.dp
    private val dp8 = 8.dp
    private val dp12 = 12.dp
    private val dp20 = 20.dp
    private val dp30 = 30.dp.toFloat()
    private val dp40 = 40.dp
    private val dp60 = 60.dp
    private val dp100 = 100.dp

    /**
     * Two-argument constructor with defStyleAttr 0, so the view can be built from code or inflated
     * from XML.
     */
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, 0)

    private lateinit var assistLayout: View
    private lateinit var editText: EditText
    private lateinit var innerStop: ImageView
    private lateinit var uploadView: FileUploadView
    private lateinit var clMore: LinearLayout
    private lateinit var functionList: LinearLayout
    private lateinit var inputArea: LinearLayout
    private var showAssistButton = false
    private lateinit var llAtt: LinearLayout
    private lateinit var llInput: LinearLayout
    private lateinit var topAssistLayout: ViewGroup
    private lateinit var strokeDrawable: GradientStrokeDrawable
    private lateinit var voiceListeningState: View
    private lateinit var shadowGradientDrawable: ShadowGradientDrawable
    private lateinit var ivExpand: TextView
    private lateinit var ivMore: TextView
    private lateinit var ivKeyboard: TextView
    private lateinit var callLayout: LinearLayout
    lateinit var tvVoice: TextView
    private lateinit var ivVoice: TextView
    /**
     * Read by showHideVoiceInput; when false, the circle image is cleared instead of playing the
     * GIF.
     */
    private var needShowVoiceAnimation = false
    /**
     * When true, updateView hides both voice and keyboard toggles on empty text, and
     * showHideFileLayout adds a status-bar top margin when the strip first appears.
     */
    var isExpanded = false

    private lateinit var ivQuick: ImageView
    private lateinit var ivSend: ImageView
    private lateinit var rotateAnimation2: RotateAnimation

    /**
     * Switches between two layouts based on whether the text is empty: a horizontal row with the
     * quick button, zero input width and a 30dp pill radius (12dp if the top strip shows), or a
     * vertical stack with the send button, full-width input and 12dp radius.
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
                // Exactly one toggle is shown: ivVoice when tvVoice is gone, otherwise ivKeyboard.
                if (tvVoice.visibility == GONE) {
                    ivVoice.visibility = VISIBLE
                    ivKeyboard.visibility = GONE
                } else {
                    ivKeyboard.visibility = VISIBLE
                    ivVoice.visibility = GONE
                }
            }
            // Runs after the toggle choice so it wins: while input is disabled, innerStop shows
            // and both toggles are hidden.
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
            // The expand button appears once the text wraps to 3 or more lines, so 3 lines shows
            // it and 2 hides it; the isGone and isVisible checks skip setting a state that is
            // already set.
            if (editTextLineCount >= 3 && ivExpand.isGone) {
                ivExpand.visibility = VISIBLE
            } else if (editTextLineCount < 3 && ivExpand.isVisible) {
                ivExpand.visibility = GONE
            }
            strokeDrawable.setCornerRadius(dp12.toFloat())
            llInput.orientation = LinearLayout.VERTICAL
            llInput.isClickable = true
            llInput.isFocusable = true

            // innerStop is hidden only while the edit text itself is visible.
            if (editText.isVisible) {
                innerStop.visibility = GONE
            }
        }
    }

    fun isShowAssistButton(isShow: Boolean) {
        this.showAssistButton = isShow
        functionList.visibility = if (isShow) VISIBLE else GONE
    }

    private lateinit var wholeInput: View

    private lateinit var activity: BaseActivity
    /**
     * Must be called before getAIList, a file lookup or the voice overlay, since they use
     * activity; in MultiWebActivity focusing the field does not raise the soft keyboard.
     */
    fun setActivityCallBack(activity: BaseActivity) {
        this.activity = activity
        if (activity is MultiWebActivity) {
            editText.showSoftInputOnFocus = false
        }
    }

    /**
     * Uses the application's vibrator service and vibrates for 100 ms only on devices that report
     * a vibrator.
     */
    fun vibrate() {
        val vibrator =
            BaseApplication.getInstance().getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(100L)
        }
    }

    /**
     * performClick runs whatever listener the close button has, so the assistant is cleared
     * through that listener; the file strip is hidden only when fileData is non-empty.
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
        // A successful fetch opens an AgentListView whose selection goes to displayAssistInfo;
        // searches call searchAgentList and refresh the list only on success, and a failed fetch
        // shows a toast.
        val aiModel = AIModel(activity)
        aiModel.getAgentList{ agentList, isSuccess->
            if (isSuccess){
                val listView = AgentListView(context, agentList) { agent -> displayAssistInfo(agent) }
                listView.setSearchAgent { keyword ->
                    aiModel.searchAgentList(keyword) { agents, success ->
                        if (success) listView.updateList(agents)
                    }
                }
                listView.show()
            }else{
                ToastUtil.showToast("获取助手失败")
            }
        }
    }


    private var assistBean: AgentBean? = null

    /**
     * Stores the bean, hides the function list and opens the assistant strip; the avatar path is
     * baseUrl, a slash, then iconUrl, so iconUrl "a.png" loads baseUrl/a.png, circle-cropped, with
     * the default avatar for an empty iconUrl or on load error.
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
        // The hint depends on whether the field has focus when the assistant is picked.
        editText.hint = if (editText.hasFocus()) "这里输入问题" else "发消息或按住说话"
    }


    private var isGuestMode = false
    /**
     * Records guest mode and shows or hides the preview banner to match.
     */
    fun showGuestMode(show: Boolean) {
        isGuestMode = show
        binding.previewMode.visibility = if (show) VISIBLE else GONE
    }


    /**
     * With a file row showing, the strip is 100dp tall with 6dp margins around the assistant card;
     * alone, the card gets 40dp and 12dp margins. Hiding leaves a 60dp strip for the file, or
     * removes the strip when no file is shown.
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
                // With the strip gone, the stroke returns to the 30dp pill only when the text is
                // empty, matching updateView's empty-text radius.
                strokeDrawable.setCornerRadius(if (editText.text.toString() == "") dp30 else dp12.toFloat())
                // While voice listening is shown, its shadow also becomes a pill and the strip
                // loses its side margins.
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
     * Checked by clearInputInfo to decide whether the file strip needs hiding; reset together with
     * fileUri when the file strip closes.
     */
    private var fileData: String = ""
    private var fileUri: Uri? = null
    /**
     * Mirrors showHideAssistLayout: with the assistant card showing, the strip is 100dp with 6dp
     * card margins, otherwise 60dp.
     */
    fun showHideFileLayout(show: Boolean, uri: Uri?) {
        if (show) {
            if (topAssistLayout.isGone) {
                topAssistLayout.visibility = VISIBLE
                strokeDrawable.setCornerRadius(dp12.toFloat())
                // Only on the first reveal while expanded does the whole input drop below the
                // status bar and take a white background.
                if (isExpanded) {
                    (wholeInput.layoutParams as MarginLayoutParams).topMargin = SystemUtil.statusBarHeight.toInt()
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
            // A null uri or a failed name lookup gives an empty name, and the icon is still chosen
            // from that name.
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
            // The upload view starts in an in-progress status with empty size and type.
            uploadView.setStatus("解析中...", true)
            uploadView.setSizeAndType("", "")
        } else {
            // Closing restores the assistant-only layout (40dp strip, 12dp card margins) when an
            // assistant is still shown, otherwise removes the strip as when the assistant closes.
            fileData = ""
            llAtt.visibility = GONE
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


    private lateinit var binding: LayoutButtonInputBinding

    private var inputDisable = false


    /**
     * The cast requires activity to be a FragmentActivity; the GIF loads only when
     * needShowVoiceAnimation is set.
     */
    private fun showHideVoiceInput(show: Boolean) {

        if (show) {
            binding.clVoice.visibility = VISIBLE
            if (needShowVoiceAnimation) {
                Glide.with(activity as FragmentActivity)
                    .asGif()
                    .load(R.raw.blink)
                    .into(binding.ivCircle)
            } else {
                binding.ivCircle.setImageDrawable(null)
            }
            // With the more panel open, the overlay sits above it by the panel's height, and the
            // panel is dimmed to 0.4 with callLayout and llFolder disabled; hiding restores alpha
            // 1 and re-enables both.
            if (clMore.isVisible) {
                (binding.clVoice.layoutParams as MarginLayoutParams).bottomMargin = clMore.height
                clMore.alpha = 0.4f
                callLayout.isEnabled = false
                binding.llFolder.isEnabled = false
            } else {
                (binding.clVoice.layoutParams as MarginLayoutParams).bottomMargin = dp20
            }
        } else {
            binding.clVoice.visibility = GONE
            clMore.alpha = 1.0f
            (binding.clVoice.layoutParams as MarginLayoutParams).bottomMargin = 0
            callLayout.isEnabled = true
            binding.llFolder.isEnabled = true
        }
    }

    /**
     * Acts only while the panel is visible, so repeated calls do not replay the rotation; the tag
     * records which drawable state ivMore is in.
     */
    private fun closeMoreFunc() {
        if (clMore.isVisible) {
            clMore.visibility = GONE
            ivMore.startAnimation(rotateAnimation2)
            ivMore.tag = R.drawable.iv_more_close
            setWebMargin()
        }
    }


}
