package com.rentedex.collie.layout

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.RotateAnimation
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.rentedex.collie.bean.AgentBean
import com.rentedex.collie.bean.FileInfo
import com.rentedex.collie.databinding.LayoutButtonInputBinding
import com.rentedex.collie.view.view.FileUploadView
import com.rentedex.collie.view.view.GradientStrokeDrawable
import com.rentedex.collie.view.view.ShadowGradientDrawable
import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.jsbridge.plugin.core.JSBridge

class BottomInputBox @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /**
     * Reading any lateinit field here before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: LayoutButtonInputBinding
    /**
     * The owner assigns this from outside the class, so the view cannot touch it until that has
     * happened.
     */
    lateinit var activity: BaseActivity
    
    private var assistBean: AgentBean? = null
    private var inputAction: InputAction? = null
    private var inputCallback: JSBridge.CallbackContext? = null
    private var curInputType = -1
    private var fileUri: Uri? = null
    private var fileData: String? = null
    
    // 输入状态
    private var inputState = -1
    private lateinit var uiHandler: Handler
    private lateinit var delayHandler: Handler
    
    // 阴影绘制对象
    private lateinit var shadowGradientDrawable: ShadowGradientDrawable
    private lateinit var strokeDrawable: GradientStrokeDrawable
    
    // 外接Web的顶部边距
    private var extraWebTopMargin = 0
    private var extraWebMargin = 0
    
    // 是否cancel
    private var isCancel = false
    
    // 是否展开
    private var initDiff = 0
    var isExpanded = false
    
    // 上一次的touch状态
    private var lastResumeTime = 0L
    private var startY = 0f
    private var recordTouchTag = 0L
    
    // UI尺寸
    private var dp4 = 0
    private var dp6 = 0
    private var dp8 = 0
    private var dp12 = 0
    private var dp20 = 0
    private var dp30 = 0f
    private var dp40 = 0
    private var dp60 = 0
    private var dp100 = 0
    
    private lateinit var editText: EditText
    lateinit var uploadView: FileUploadView
    private lateinit var topAssistLayout: ViewGroup
    /**
     * Unlike the lateinit views around it, this one is nullable, so every use must handle null.
     */
    private var wholeInput: View? = null
    private lateinit var llInput: LinearLayout
    private lateinit var assistLayout: View
    private lateinit var llAtt: LinearLayout
    private lateinit var voiceListeningState: View
    private lateinit var llCall: LinearLayout
    lateinit var tvVoice: TextView
    private lateinit var ivMore: TextView
    private lateinit var clMore: LinearLayout
    private lateinit var innerStop: ImageView
    private lateinit var ivSend: ImageView
    private lateinit var ivExpand: TextView
    private lateinit var functionList: LinearLayout
    private lateinit var inputArea: LinearLayout
    private lateinit var ivCollapse: TextView
    private lateinit var ivVoice: TextView
    private lateinit var ivQuick: ImageView
    private lateinit var ivKeyboard: TextView
    private lateinit var bottomInputListeningTv: TextView
    /**
     * The rotate animations are nullable rather than lateinit, so callers must check them for null
     * before starting or cancelling them.
     */
    private var rotateAnimation1: RotateAnimation? = null
    private var rotateAnimation2: RotateAnimation? = null
    
    // 是否为编辑模式
    private var editTextEditMode = false
    
    // 是否为guest模式
    private var isGuestMode = false
    
    // 是否显示助理按钮
    private var showAssistButton = false
    
    // 是否需要显示语音输入动画
    private var needShowVoiceAnimation = false
    
    private lateinit var handler: Handler
    private lateinit var timeoutRunnable: Runnable
    private lateinit var repeatingTask: Runnable
    private lateinit var gson: Gson
    
    // 倒计时时间
    @Volatile
    private var countDownTime = 0
    
    // 禁止输入
    private var inputDisable = false
    
    // 上传的文件的大小
    var uploadedFileSize: String? = null
    var uploadedFileType: String? = null
    
    // 是否显示功能列表
    private var isShowFunctionList = false
    
    // 是否正在上传文件
    var isUploading = false
    
    private var isLongClickListening = false // 长按监听语音输入
    private var isLongClickReqAudioPermission = false // 长按请求音频权限
    private var longClickASRCountDown: CountDownViewModel? = null // 长按语音输入计时器
    
    companion object {
        private const val TAG = "BottomInputBox"

        // 最小移动距离
        private const val MIN_DISTANCE = 150

        // 录音等待时间
        private const val SPEAK_TIMEOUT = 5
    }

    interface InputAction {
        /**
         * Implementations must accept a null message and a null fileInfo, since the contract
         * allows both.
         */
        fun input(type: Int, message: String?, fileInfo: FileInfo?)
    }
}
