/*
 * Shows a web page in a WebView with a native input bar below it, set up from the launching
 * intent's extras for URL, orientation and backgrounds. Activity lifecycle changes and activity
 * results reach the page as named JS events through the WebView's jsEvent. Public methods change
 * the input bar by posting the work to the main thread. A local "GOS" broadcast opens the bar's
 * gos panel, and each onResume closes it again. The broadcast receiver, the bar's repeating task
 * and the WebView are all torn down together in onDestroy.
 */
package com.rentedex.collie.ui.main

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.webkit.WebChromeClient
import android.window.OnBackInvokedDispatcher

import androidx.core.graphics.Insets
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.gson.Gson
import com.rentedex.collie.R
import com.rentedex.collie.databinding.InputActivityWebBinding
import com.rentedex.collie.ui.BaseAudioDBActivity
import com.rentedex.collie.util.PermissionUtil
import com.rentedex.collie.util.SPUtil
import com.rentedex.collie.util.SystemUtil
import com.rentedex.comi.common.AndroidBug5497Workaround
import com.rentedex.comi.jsbridge.WebDataEmitter
import com.rentedex.comi.jsbridge.plugin.core.JSBridge

class InputWebActivity : BaseAudioDBActivity<InputActivityWebBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AndroidBug5497Workaround.assistActivity(this)
        val intent = intent
        val url = intent.getStringExtra("url")
        val screenOrientation = intent.getStringExtra("screenOrientation")
        // Only the exact strings "landscape" and "portrait" change the orientation; null or any
        // other value keeps the default.
        if ("landscape" == screenOrientation) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if ("portrait" == screenOrientation) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // The bridge and chrome client are installed before the URL is loaded further down, so
        // they are in place when the page starts loading.
        mBinding.webWebview.initBridge(this)
        mBinding.webWebview.webChromeClient = object : WebChromeClient() {}
        mBinding.webWebview.setOnTouchListener { _, _ ->
            mBinding.btbInput.resumeInput()
            // Returning false leaves the touch unconsumed, so the WebView still scrolls and
            // handles taps after the input bar is resumed.
            false
        }
        val webviewBg = intent.getStringExtra("webviewBg")
        // Same pattern as orientation: an unknown or missing value leaves the layout's background
        // unchanged.
        if ("webviewDark" == webviewBg) {
            mBinding.webWebview.setBackgroundResource(R.drawable.webview_bg_dark)
        } else if ("webviewLight" == webviewBg) {
            mBinding.webWebview.setBackgroundResource(R.drawable.webview_bg_light)
        }
        val webviewBgRgb = intent.getStringExtra("webviewBgRgb")
        if (!TextUtils.isEmpty(webviewBgRgb)) {
            // The -1 resource id makes setMainBg skip the drawable and only tint inputLayoutMain;
            // Color.parseColor accepts forms such as "#1A2B3C" and throws on text it cannot parse.
            setMainBg(-1, webviewBgRgb.toString())
        }
        mBinding.btbInput.setActivityCallBack(this)
        mBinding.btbInput.isShowAssistButton(false)
        // With no "url" extra, nothing is loaded and the page stays blank.
        if (url != null && loadUrl) {
            mBinding.webWebview.loadUrl(url)
        }
        mBinding.btbInput
            .showGuestMode(SPUtil(this).getValue("isGuestMode", false))
        SystemUtil.setBottomMarginForNavigation(mBinding.btbInput, 2)
        SystemUtil.setBottomMarginForNavigation(mBinding.webWebview, 2)
        val intentFilter = IntentFilter()
        intentFilter.addAction("GOS")
        // LocalBroadcastManager delivers only broadcasts sent inside this process, and this filter
        // matches just the "GOS" action.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(gosReceiver, intentFilter)
    }

    /**
     * Property initializers run during construction, so this receiver already exists when onCreate
     * registers it.
     */
    private val gosReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            mBinding.btbInput.openCloseGos(true)
        }
    }

    fun resumeInput() {
        // Handler.post always queues the call, even from the main thread, whereas runOnUiThread in
        // the methods below runs at once when already there.
        Handler(Looper.getMainLooper()).post { mBinding.btbInput.resumeInput(false) }
    }

    fun displayInput() {
        runOnUiThread { mBinding.btbInput.disableInput() }
    }

    override fun onResume() {
        super.onResume()
        // The gos panel is closed on every return to the foreground before the page hears that it
        // reappeared.
        mBinding.btbInput.openCloseGos(false)
        mBinding.webWebview.jsEvent("pageReappear", "", null)
    }
    override fun onPause() {
        // The page is notified before the base class handles the pause.
        mBinding.webWebview.jsEvent("appResignActive", "", null)
        super.onPause()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Registered in onCreate, so it is dropped here (not in onStop) and works again after a return.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gosReceiver)
        // The receiver is removed first so a late "GOS" broadcast cannot reach the bar, and the
        // WebView is destroyed last.
        mBinding.btbInput.stopRepeatingTask()
        mBinding.webWebview.destroy()
    }

    override fun getOnBackInvokedDispatcher(): OnBackInvokedDispatcher {
        // The fade transition is set each time the system asks for the back dispatcher.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        return super.getOnBackInvokedDispatcher()
    }

    fun jsEvent(event: String, param: String, callback: ((Any?) -> Unit)?) {
        mBinding.webWebview.jsEvent(event, param, callback)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 10001) { // 抽屉面板操作
            val resultStr = data?.getStringExtra("result_data_key")
            // A missing or empty result string sends nothing to the page.
            if (resultStr != null && !TextUtils.isEmpty(resultStr)) {
                mBinding.webWebview.jsEvent("quickOptClickItem", resultStr, null)
            }
        } else if (resultCode == 10002) { // 麦克风 关闭通话
            val resultStr = data?.getStringExtra("result_data_key")
            if (resultStr != null && !TextUtils.isEmpty(resultStr)) {
                val map = HashMap<String, String>()
                map["sessionId"] = resultStr
                // A result of "abc" becomes the event payload {"sessionId":"abc"}.
                mBinding.webWebview.jsEvent("onCallEnded", Gson().toJson(map), null)
            }
            // Input info is cleared for this result code even when no session id came back.
            mBinding.btbInput.clearInputInfo(true)
        }
    }

    fun getWindowMarginBottom(): Int {
        return mBinding.btbInput.getBottomMargin()
    }

    /**
     * GONE also removes the bar from layout, so the WebView can take its space; INVISIBLE would
     * keep it.
     */
    fun displayInput(isShow: Boolean) {
        val handler = Handler(Looper.getMainLooper())
        handler.post {
            if (isShow) {
                mBinding.btbInput.visibility = View.VISIBLE
            } else {
                mBinding.btbInput.visibility = View.GONE
            }
        }
    }

    fun setMainBg(resourceId: Int, rgb: String) {
        // The caller passes -1 to keep the current WebView background and change only the colour.
        if (-1 != resourceId) {
            mBinding.webWebview.setBackgroundResource(resourceId)
        }
        if (!TextUtils.isEmpty(rgb)) {
            val color = Color.parseColor(rgb)
            mBinding.inputLayoutMain.setBackgroundColor(color)
        }
    }

    override fun onSystemUIChanged(systemUi: Insets) {
        super.onSystemUIChanged(systemUi)
        // Padding is set only in landscape; in portrait whatever padding the layout already has
        // stays in place.
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏时为左右系统栏留出内边距
            mBinding.inputLayoutMain
                .setPadding(systemUi.left, 0, systemUi.right, 0)
        }
    }

    fun registerInputCallback(callbackContext: JSBridge.CallbackContext) {
        // Replaces any earlier callback, so only the most recently registered context receives
        // input.
        mBinding.btbInput.inputCallback = callbackContext
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtil.onRequestPermissionsResult(
            this, requestCode, permissions, grantResults,
            object : PermissionUtil.PermissionResultCallback {
                override fun onPermissionsGranted(grantedPermissions: List<String>) {}
                override fun onPermissionsDenied(deniedPermissions: List<String>) {}
            })
    }

    fun enableAnimation(isAnimation: Boolean) {
        mBinding.btbInput.setShowVoiceAnimation(isAnimation)
    }

    fun registerWebView(uuid: String) {
        // The WebView is tied to the given uuid for data emission, then any audio input in
        // progress is closed.
        WebDataEmitter.registerWebView(uuid, mBinding.webWebview)
        mBinding.btbInput.closeAudioInput()
    }

    fun setInputState(state: String) {
        runOnUiThread { mBinding.btbInput.updateInputState(state) }
    }

    override fun startAudioInput() {
        // ASR is initialized before the bar is switched to input type 0.
        initAsr()
        mBinding.btbInput.setInputType(0)
    }

    fun initInput() {
        runOnUiThread { mBinding.btbInput.closeAudioInput() }
    }

    override fun closeAudioInput() {
        // The base class closes its audio side first, then the bar updates its own state.
        super.closeAudioInput()
        mBinding.btbInput.closeAudioInput()
    }

    /**
     * Set to true at construction, so it already holds true when onCreate checks it.
     */
    private var loadUrl = true

}
