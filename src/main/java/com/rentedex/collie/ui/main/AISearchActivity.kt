/*
 * Shows a chat web page inside a draggable sheet with a native input bar below it; the sheet can
 * grow to full screen or be dragged down to close. onCreate reads the intent extras (input mode, a
 * JSON file description, a quick command, a message, a title and a page parameter). It then wires
 * window insets, drag gestures, keyboard detection and the header buttons, and loads either the
 * supplied URL or the default page. The public methods below are the hooks the page side drives;
 * several of them wrap their work in runOnUiThread or a main-looper post. isExpanded, lastHeight
 * and originalHeight are shared by the drag, inset and keyboard logic, so together they decide the
 * sheet's height.
 */
package com.rentedex.collie.ui.main

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.google.gson.Gson
import com.rentedex.collie.R
import com.rentedex.collie.bean.AgentBean
import com.rentedex.collie.bean.FileInfo
import com.rentedex.collie.bean.QuickCommandBean
import com.rentedex.collie.databinding.ActivityAiSearchBinding
import com.rentedex.collie.ui.BaseAudioDBActivity
import com.rentedex.collie.util.DPUtil
import com.rentedex.collie.util.SystemUtil
import com.rentedex.comi.http.url.UrlConfigManager
import com.rentedex.comi.jsbridge.WebDataEmitter
import com.rentedex.comi.jsbridge.plugin.core.JSBridge

class AISearchActivity : BaseAudioDBActivity<ActivityAiSearchBinding>() {

    private var inputType: Int = 0 // 输入类型，1文本，0语音
    private var isAutoPlay: Boolean = false
    private var assistBean: AgentBean? = null
    private var isExpanded: Boolean = false
    private var assistData: String = ""
    private var topPadding = 0
    private var bottomPadding = 0
    private var fileInfo: FileInfo? = null
    private var extraInfo: Uri? = null
    private var quickCommand: String = ""
    /**
     * originalHeight is 80% of display height (2400px screen → 1920); lastHeight remembers the
     * sheet height from before the keyboard opened so it can be restored when the keyboard closes.
     */
    private var originalHeight = 0
    /**
     * startY anchors the whole drag and decides the outcome on release; lastY holds the previous
     * move position, so each move applies only the step since the last event.
     */
    private var startY = 0f
    private var lastY = 0f
    private var lastHeight = 0
    private var title: String = ""
    private var extraParams = ""
    private var message: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to text mode (1) when the extra is absent, even though the field itself starts
        // at 0.
        inputType = intent.getIntExtra("inputType", 1)
        assistData = intent.getStringExtra("assistData") ?: ""
        quickCommand = intent.getStringExtra("quickOptClickItem") ?: ""
        message = intent.getStringExtra("message") ?: ""
        title = intent.getStringExtra("title") ?: ""
        extraParams = intent.getStringExtra("extraParams") ?: ""
        val fileInfoJson = intent.getStringExtra("fileInfo") ?: ""
        // A missing or blank extra leaves fileInfo null, so the file strip is never shown;
        // extraInfo is set only when the parsed uri is non-blank.
        if (fileInfoJson.isNotBlank()) {
            fileInfo = Gson().fromJson(fileInfoJson, FileInfo::class.java)
            fileInfo?.let {
                if (it.uri.isNotBlank()) {
                    extraInfo = Uri.parse(it.uri)
                }
            }
        }
        // The insets are stored and applied as root padding. While expanded the top inset is
        // dropped because expandToFullScreen pads the container by the status bar height instead.
        // The insets are returned unconsumed.
        ViewCompat.setOnApplyWindowInsetsListener(this.window.decorView.rootView) { _, insets ->
            val systemBarsInsets =
                insets.getInsets(WindowInsetsCompat.Type.systemBars())
            bottomPadding = systemBarsInsets.bottom
            topPadding = systemBarsInsets.top
            mBinding.aiSearchRoot.setPadding(
                0,
                if (isExpanded) 0 else systemBarsInsets.top,
                0,
                bottomPadding
            )
            insets
        }
        mBinding.aiSearchBack.setOnClickListener {
            finish()
        }
        if (title.isNotBlank()) {
            mBinding.aiSearchTitle.text = title
        } else {
            mBinding.aiSearchTitle.text = "超级秘书"
        }
        mBinding.aiSearchInput.setActivityCallBack(this)
        fileInfo?.let {
            if (it.fileData.isNotEmpty()) {
                mBinding.aiSearchInput.showHideFileLayout(true, extraInfo)
                mBinding.aiSearchInput.setFileData(it.fileData)
                mBinding.aiSearchInput.setFileStatus(it.fileSize, it.fileType)
            }
        }
        mBinding.aiSearchInput.hideFunctionList()
        // A tap that lands on the root itself, rather than on a child that takes the click, closes
        // the screen just like the back button.
        mBinding.aiSearchRoot.setOnClickListener {
            finish()
        }
        assistBean?.let {
            mBinding.aiSearchInput.displayAssistInfo(assistBean!!)
        }
        try {
            // The post defers setInputType until the input view is attached and laid out; the try
            // only guards the post call, not the posted block.
            mBinding.aiSearchInput.post {
                mBinding.aiSearchInput.setInputType(inputType)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val params = mBinding.chatContainer.layoutParams
        originalHeight = (resources.displayMetrics.heightPixels * 0.8).toInt()
        params.height = originalHeight
        lastHeight = originalHeight
        mBinding.chatContainer.layoutParams = params
        // Returning true consumes every event so the bar receives the full gesture. Moving the
        // finger 30px down gives a deltaY of 30, which shrinks the sheet from 1920 to 1890.
        mBinding.dragBar.setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastY = event.rawY
                    startY = event.rawY
                }

                MotionEvent.ACTION_MOVE -> {
                    val deltaY = event.rawY - lastY
                    adjustParentHeight(deltaY)
                    lastY = event.rawY
                }

                MotionEvent.ACTION_UP -> {
                    handleGestureFinish(event.rawY - startY)
                }
            }
            true
        }
        mBinding.aiSearchWeb.initBridge(this)
        // A "url" extra wins; otherwise the default page is loaded with extraParams appended as
        // pageFrom, without encoding.
        var url = intent.getStringExtra("url")
        if (url != null) {
            mBinding.aiSearchWeb.loadUrl(url)
        } else {
            mBinding.aiSearchWeb.loadUrl(UrlConfigManager.getBaseUrl() + "/comi/pages/ai-search/index.html?pageFrom=" + extraParams)
        }
        mBinding.aiSearchWeb.webChromeClient = object : WebChromeClient() {}
        // Keyboard detection compares the root view height with the visible frame. A 2400px root
        // with a 1500px-tall frame gives a diff of 900, and anything above 320 counts as keyboard
        // shown. The block runs only when the diff changes, so repeated layout passes are ignored.
        mBinding.aiSearchInput.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            mBinding.aiSearchInput.getWindowVisibleDisplayFrame(rect)
            val screenHeight = mBinding.aiSearchInput.rootView.height
            val currentHeightDiff = screenHeight - (rect.bottom - rect.top)
            if (recordHeightDiff != currentHeightDiff) {
                // 高度差较大时视为软键盘弹出
                if (currentHeightDiff > 320) {
                    // Saved before the height is forced so that the user's dragged height comes
                    // back when the keyboard hides.
                    lastHeight = mBinding.chatContainer.height
                    if (mBinding.aiSearchInput.editText.hasFocus()) {
                        // Only when the text field has focus is the bar lifted by diff minus 100
                        // (900 → 800px), and the web margin gets the same extra.
                        mBinding.aiSearchInput.setPadding(0, 0, 0, currentHeightDiff - 100)
                        mBinding.aiSearchInput.setExtraWebMargin(currentHeightDiff - 100)
                    }
                    if (!isExpanded) {
                        mBinding.chatContainer.layoutParams.height =
                            (resources.displayMetrics.heightPixels * 0.8).toInt()
                    }
                    mBinding.aiSearchInput.setWebMargin()

                } else {
                    // Keyboard hidden: an expanded sheet goes back to filling the parent,
                    // otherwise to the height saved in lastHeight; the extra padding and margin
                    // are cleared.
                    mBinding.chatContainer.let {
                        val params = mBinding.chatContainer.layoutParams
                        if (isExpanded) {
                            params.height = ViewGroup.LayoutParams.MATCH_PARENT
                        } else {
                            params.height = lastHeight
                        }
                        mBinding.chatContainer.layoutParams = params
                    }
                    mBinding.aiSearchInput.setPadding(0, 0, 0, 0)
                    mBinding.aiSearchInput.setExtraWebMargin(0)
                    mBinding.aiSearchInput.setWebMargin()
                }

                recordHeightDiff = currentHeightDiff
            }
        }
        // Both auto-play buttons toggle the same flag, refresh both icons and send the page JSON
        // such as {"autoPlay":true}.
        mBinding.autoPlayAudio.setOnClickListener {
            isAutoPlay = !isAutoPlay
            autoPlay(isAutoPlay)
            jsEvent("autoPlaySwitch", "{\"autoPlay\":${isAutoPlay}}")
        }
        mBinding.autoPlayAudioHalf.setOnClickListener {
            isAutoPlay = !isAutoPlay
            autoPlay(isAutoPlay)
            jsEvent("autoPlaySwitch", "{\"autoPlay\":${isAutoPlay}}")

        }
        // A new conversation notifies the page, then closes voice input and clears the input bar.
        mBinding.newConversationHalf.setOnClickListener {
            jsEvent("newConversation", "")
            mBinding.aiSearchInput.closeAudioInput()
            mBinding.aiSearchInput.clearInputInfo(true)
        }
        mBinding.newConversation.setOnClickListener {
            jsEvent("newConversation", "")
            mBinding.aiSearchInput.closeAudioInput()
            mBinding.aiSearchInput.clearInputInfo(true)
        }
    }

    override fun onResume() {
        super.onResume()
        if (inputType == 1) {
            mBinding.aiSearchInput.editText.requestFocus()
        }
    }

    /**
     * Holds the last keyboard height diff seen; it starts at 0, so the first non-zero diff always
     * triggers the listener body.
     */
    private var recordHeightDiff: Int = 0

    /**
     * Subtracts the step, so an upward drag (negative delta) grows the sheet; the fractional part
     * is truncated by toInt.
     */
    private fun adjustParentHeight(deltaY: Float) {
        Log.e("+++++", "deltaY:$deltaY")
        val params = mBinding.chatContainer.layoutParams
        params.height = (params.height - deltaY).toInt()
        mBinding.chatContainer.layoutParams = params
    }

    /**
     * A net move of more than 10px down counts as a dismiss attempt. On a 2400px screen, a sheet
     * under 720px closes, while one at 1000px keeps its dragged height. For an upward or tiny
     * move, a sheet above both originalHeight and 80% (say 2000px) expands; anything else snaps
     * back to originalHeight.
     */
    private fun handleGestureFinish(deltaY: Float) {
        val currentHeight = mBinding.chatContainer.height
        val screenHeight = resources.displayMetrics.heightPixels
        Log.e("+++++", "currentHeight:$currentHeight")
        if (deltaY > 10) {
            if (currentHeight < screenHeight * 0.3) {
                finish()
            }
        } else {
            if (currentHeight > originalHeight && currentHeight > screenHeight * 0.8) {
                expandToFullScreen()
            } else {
                restoreOriginalHeight()
            }
        }
    }

    /**
     * Hides the drag bar, shows the full-screen header and moves the background from the container
     * to the root. Setting isExpanded changes how the insets listener and the keyboard listener
     * size things afterwards.
     */
    private fun expandToFullScreen() {
        val params = mBinding.chatContainer.layoutParams
        params.height = ViewGroup.LayoutParams.MATCH_PARENT
        mBinding.chatContainer.layoutParams = params
        mBinding.dragBar.visibility = View.GONE
        mBinding.aiSearchFullScreen.visibility = View.VISIBLE
        mBinding.chatContainer.background = null
        mBinding.aiSearchRoot.setBackgroundColor(getColor(R.color.webview_bg))
        isExpanded = true
        //设置顶部状态状高
        mBinding.chatContainer.setPadding(
            0,
            SystemUtil.getStatusBarHeight().toInt(),
            0,
            0
        )


    }

    /**
     * Resets only the height; isExpanded and the backgrounds are left as they are.
     */
    private fun restoreOriginalHeight() {
        val params = mBinding.chatContainer.layoutParams
        params.height = originalHeight
        mBinding.chatContainer.layoutParams = params

    }

    /**
     * Posted to the main looper so callers on other threads can resume the input bar.
     */
    fun resumeInput() {
        Handler(Looper.getMainLooper()).post {
            mBinding.aiSearchInput.resumeInput(false)
        }
    }

    /**
     * This no-argument form disables the input bar on the UI thread; the Boolean overload below
     * changes visibility instead.
     */
    fun displayInput() {
        runOnUiThread {
            mBinding.aiSearchInput.disableInput()
        }
    }

    /**
     * 注册输入回调
     */
    fun registerInputCallback(callback: JSBridge.CallbackContext?) {
        // The callback is stored first, so sendMessage and the delayed block can use it. After one
        // second on the main thread, exactly one start-up payload is sent, by priority: the quick
        // command, then the message, then fullMessage.
        mBinding.aiSearchInput.inputCallback = callback
        val fullMessage: String? = intent.getStringExtra("fullMessage")
        Handler(Looper.getMainLooper()).postDelayed({
            mBinding.aiSearchInput.setWebMargin()
            if (quickCommand.isNotEmpty()) {
                mBinding.aiSearchWeb.jsEvent("quickOptClickItem", quickCommand)
            } else if (message.isNotBlank()) {
                mBinding.aiSearchInput.sendMessageToH5(message, true)
            } else {
                if (fullMessage != null && fullMessage.isNotBlank()) {
                    mBinding.aiSearchInput.inputCallback?.success(fullMessage, true)
                }
            }
        }, 1000)
    }

    fun getWindowMarginBottom(): Int {
        // Delegates to the input bar for its current bottom margin.
        return mBinding.aiSearchInput.getBottomMargin()
    }


    /**
     * The pixel distance is converted with DPUtil.px2dp before it is formatted into a scrollBy
     * call. The call scrolls the first element with class "scroll-content", and it runs posted on
     * the web view.
     */
    fun webScroll(distance: Int) {
        mBinding.aiSearchWeb.post {
            mBinding.aiSearchWeb.evaluateJavascript(
                "document.getElementsByClassName(\"scroll-content\")[0].scrollBy(0,%d);".format(
                    DPUtil.px2dp(
                        distance
                    )
                ),
                null
            )
        }
    }

    fun setInputState(state: String) {
        runOnUiThread {
            mBinding.aiSearchInput.updateInputState(state)
        }
    }

    /**
     * Both overloads forward the event name and string payload to the web view; the second also
     * passes a result callback.
     */
    fun jsEvent(function: String, params: String) {
        mBinding.aiSearchWeb.jsEvent(function, params)
    }

    fun jsEvent(function: String, params: String, callback: (Any?) -> Unit) {
        mBinding.aiSearchWeb.jsEvent(function, params, callback)
    }

    /**
     * Runs the base class ASR setup, then switches the input bar to voice mode (0).
     */
    override fun startAudioInput() {
        initAsr()
        mBinding.aiSearchInput.setInputType(0)
    }

    fun registerWebView(uuid: String) {
        // Maps the uuid to this web view in WebDataEmitter, then resets the input bar out of voice
        // mode.
        WebDataEmitter.registerWebView(uuid, mBinding.aiSearchWeb)
        mBinding.aiSearchInput.closeAudioInput()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the input bar's repeating task after the base teardown.
        mBinding.aiSearchInput.stopRepeatingTask()
    }

    /**
     * Shows or hides the input bar and the drag bar together, and switches the container between
     * its two rounded background drawables.
     */
    fun displayInput(isDisplay: Boolean) {
        runOnUiThread {
            mBinding.aiSearchInput.visibility = if (isDisplay) View.VISIBLE else View.GONE
            mBinding.dragBar.visibility = if (isDisplay) View.VISIBLE else View.GONE
            mBinding.chatContainer.background =
                if (isDisplay) getDrawable(R.drawable.round_web_bg_16) else getDrawable(R.drawable.round_web_bg_0)
        }
    }

    /**
     * The glyph follows the parameter and the colour follows the field. Both match because the
     * field is assigned before the UI block runs.
     */
    fun autoPlay(isAuto: Boolean) {
        isAutoPlay = isAuto
        runOnUiThread {
            mBinding.autoPlayAudio.visibility = View.VISIBLE
            mBinding.autoPlayAudioHalf.visibility = View.VISIBLE
            mBinding.autoPlayAudio.text = String(
                Character.toChars(
                    if (isAuto) {
                        0xE62F
                    } else {
                        0xE62E
                    }
                )
            )
            mBinding.autoPlayAudioHalf.text = String(
                Character.toChars(
                    if (isAuto) {
                        0xE62F
                    } else {
                        0xE62E
                    }
                )
            )
            mBinding.autoPlayAudio.setTextColor(
                this.resources.getColor(
                    if (isAutoPlay) {
                        R.color.text_blue
                    } else {
                        R.color.black
                    }
                )
            )
            mBinding.autoPlayAudioHalf.setTextColor(
                this.resources.getColor(
                    if (isAutoPlay) {
                        R.color.text_blue
                    } else {
                        R.color.black
                    }
                )
            )
        }
    }

    fun initInput() {
        runOnUiThread {
            // Closes voice input on the UI thread.
            mBinding.aiSearchInput.closeAudioInput()
        }
    }

    /**
     * Hands the text to the page with a false flag; it does nothing if no input callback has been
     * registered.
     */
    fun sendMessage(msg: String) {
        mBinding.aiSearchInput.inputCallback?.success(msg, false)
    }

    /**
     * Closes voice input in both the base class and the input bar.
     */
    override fun closeAudioInput() {
        super.closeAudioInput()
        mBinding.aiSearchInput.closeAudioInput()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This branch is chosen by result code 10001, not by request code, and an empty result is
        // ignored. The currently selected assistant is attached before the command is sent to the
        // page as JSON.
        if (resultCode == 10001) {
            val result = data?.getStringExtra("result_data_key")
            if (!TextUtils.isEmpty(result)) {
                val quickCommandBean = Gson().fromJson(result, QuickCommandBean::class.java)
                if (mBinding.aiSearchInput.assistBean != null) {//当前选择了助手
                    quickCommandBean.assist = mBinding.aiSearchInput.assistBean
                }
                val json =
                    Gson().toJson(quickCommandBean)
                mBinding.aiSearchWeb.jsEvent("quickOptClickItem", json, null)
            }
        }
    }

    /**
     * -1 means no drawable. A colour is applied after any drawable, so it wins when both are
     * given; Color.parseColor throws IllegalArgumentException on an unparsable string.
     */
    fun setMainBg(bgRes: Int, bgColor: String?) {
        runOnUiThread {
            if (-1 != bgRes) {
                if (bgRes == R.drawable.webview_bg_dark) {
                    mBinding.chatContainer.setBackgroundResource(bgRes)
                } else {
                    mBinding.chatContainer.setBackgroundResource(bgRes)
                }
            }

            if (!TextUtils.isEmpty(bgColor)) {
                mBinding.chatContainer.setBackgroundColor(Color.parseColor(bgColor!!))
            }
        }
    }

    fun setRoundedImageBackground(view: View, imageResource: Int) {
        // Decodes the resource, rounds its corners by 16dp converted to pixels, and sets the
        // result as the view's background.
        val originalBitmap = BitmapFactory.decodeResource(resources, imageResource)
        val roundedDrawable = RoundedBitmapDrawableFactory.create(resources, originalBitmap)
        roundedDrawable.cornerRadius = DPUtil.dip2px(16f).toFloat()
        view.background = roundedDrawable
    }

}
