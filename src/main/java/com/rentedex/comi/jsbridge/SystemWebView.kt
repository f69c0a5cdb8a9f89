/*
 * Extends the platform WebView into a preconfigured, reusable view for a hybrid app. init applies
 * fixed settings, initBridge registers the JavaScript interfaces and clients once, and jsEvent,
 * onJsEvent and performOnJsEvent pass named events between native code and the page. A shared
 * companion pool holds up to five soft-referenced views: initCache resets it, obtain takes views
 * from it and cacheWeb returns them, preloading Custom_Root through the provider hook. Once the
 * page has sent "preload-main", loadUrl gives same-origin "/main-mobile/" routes to the page as an
 * event instead of navigating, and canGoBack will not leave that root or a blank page.
 */
package com.rentedex.comi.jsbridge

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.webkit.WebHistoryItem
import android.webkit.WebSettings
import android.webkit.WebView

import com.rentedex.comi.common.BaseActivity
import com.rentedex.comi.common.android.debugTag
import com.rentedex.comi.common.android.delay
import com.rentedex.comi.common.android.normalPort
import com.rentedex.comi.common.android.origin
import com.rentedex.comi.common.android.safetyRemoveFromParent
import com.rentedex.comi.common.log.logD
import com.rentedex.comi.jsbridge.plugin.core.JSBridge

import java.lang.ref.SoftReference
import java.util.LinkedList

import kotlinx.coroutines.Dispatchers

import org.json.JSONObject

import unnamed.WebAppInterface

@SuppressLint("SetJavaScriptEnabled")
class SystemWebView : WebView {

    /**
     * Observer that sees each touch event before the default dispatch; it cannot consume the event
     * or change the return value.
     */
    var dispatchTouchEvent: ((MotionEvent?) -> Unit)? = null

    var onWebScrollChangedListener: ((l: Int, t: Int, oldl: Int, oldt: Int) -> Unit)? = null

    /**
     * Private, and used only by the companion pool to build pre-warmed views.
     */
    private constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    /**
     * The shown code only resets this to false when a view goes back into the pool.
     */
    var overrideBack = false

    /**
     * Set only by the first initBridge call; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bridge: PlatformBridge

    lateinit var platform: Platform

    var routerPath = ""

    /**
     * Set by the page's "preload-main" event and cleared by every real navigation in loadUrl; it
     * gates the in-page routing shortcut.
     */
    private var customRootLoad = false

    private fun init() {
        setBackgroundColor(Color.TRANSPARENT)
        // -- Settings
        this.isVerticalScrollBarEnabled = false
        this.isHorizontalScrollBarEnabled = false

        // languageTag is read here at construction, so it must be assigned before any view is
        // created for the tag to appear in the user agent.
        settings.userAgentString += " Comishell/android${languageTag} ComiShellVersion/1.0.0"
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.setSupportMultipleWindows(true)
        settings.savePassword = false
        settings.useWideViewPort = true
        setLayerType(View.LAYER_TYPE_HARDWARE, null)
        settings.javaScriptCanOpenWindowsAutomatically = true
        if (debugTag) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        settings.allowUniversalAccessFromFileURLs = false
        settings.mediaPlaybackRequiresUserGesture = false
        settings.cacheMode = WebSettings.LOAD_DEFAULT
        settings.domStorageEnabled = true
        settings.databaseEnabled = true
        settings.setGeolocationEnabled(true)
        settings.allowFileAccess = true
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        settings.loadWithOverviewMode = true
        this.isFocusable = true;
        this.isFocusableInTouchMode = true;
        this.requestFocusFromTouch()
    }

    private var inited = false
    fun initBridge(activity: BaseActivity) {
        // Later calls on a reused view only point the platform at the new activity, so the
        // interfaces and clients are never registered twice.
        if (inited) {
            platform.activity = activity
            return
        }
        inited = true
        platform = Platform(activity, this)
        bridge = PlatformBridge(platform).apply {
            pluginCheckAction = {
                platform.activity.showUpdateDialog()
            }
        }
        addJavascriptInterface(bridge, "ZYBridge")
        addJavascriptInterface(WebAppInterface(platform.activity), "comi")
        val downloader = BlobDownload(context)
        platform.blobDownloader = downloader
        addJavascriptInterface(downloader, "ZYBlobDownloader")
        evaluateJavascript("window.deviceType = 'Android';", null)
        webViewClient = SystemWebViewClient(platform)
        webChromeClient = SystemWebChromeClient(platform)
        // The page sends this once its root app is loaded, which enables the shortcut in loadUrl.
        onJsEvent("preload-main") { _, _ ->
            customRootLoad = true
        }
    }

    private var canScrolled = false
    /**
     * DOWN stops the parent from intercepting. MOVE lets it intercept only after onOverScrolled
     * reported a horizontal edge, so an outer pager gets the swipe only at the content's edge. UP
     * or CANCEL releases it.
     */
    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                canScrolled = false
                parent.requestDisallowInterceptTouchEvent(true)
            }

            MotionEvent.ACTION_MOVE -> {
                parent.requestDisallowInterceptTouchEvent(!canScrolled)
            }

            else -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onTouchEvent(ev)
    }

    override fun onOverScrolled(scrollX: Int, scrollY: Int, clampedX: Boolean, clampedY: Boolean) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY)
        // True when horizontal scrolling was clamped at an edge; it is read by the next
        // ACTION_MOVE.
        canScrolled = clampedX
        Log.i("WEBVIEW", "滑动完成事件")
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        dispatchTouchEvent?.invoke(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun canGoBack(): Boolean {
        val backForwardList = copyBackForwardList()
        if (backForwardList.size > 0) {
            // Staying on a blank page or the custom root makes back unavailable, so the host
            // handles back itself.
            if (url?.startsWith(BLANK_URL) == true) {
                return false
            }
            if (Custom_Root.isNotBlank() && url?.startsWith(Custom_Root.normalPort()) == true) {
                return false
            }
            // Coerced to 0, so at the first entry (currentIndex 0) the current item is checked as
            // if it were the previous one.
            val index = (backForwardList.currentIndex - 1).coerceAtLeast(0)
            val item: WebHistoryItem? = backForwardList.getItemAtIndex(index)
            val backHistoryUrl = item?.url
            if (backHistoryUrl?.startsWith(BLANK_URL) == true) {
                return false
            }
            if (Custom_Root.isNotBlank()) {
                if ((backHistoryUrl?.startsWith(Custom_Root) == true) || (backHistoryUrl?.startsWith(
                        Custom_Root.normalPort()
                    ) == true)
                ) {
                    return false
                }
            }
        }
        return super.canGoBack()
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onWebScrollChangedListener?.invoke(l, t, oldl, oldt)
    }

    override fun loadUrl(url: String) {
        val normalPort = Custom_Root.normalPort()
        val currentUrl = this.url
        val sameOrigin =
            customRootLoad &&
                    url != Custom_Root &&
                    url.contains("/main-mobile/") &&
                    currentUrl?.contains(normalPort) == true
        if (sameOrigin && Uri.parse(url.normalPort()).origin == Uri.parse(normalPort).origin) {
            // Fakes page start and finish for the platform and lets the page route internally,
            // which avoids a full reload.
            platform.onMessage("onPageStarted", url)
            jsEvent("loadUrl", url)
            platform.onMessage("onPageFinished")
            // If the view is still on the root 500 ms later, the page did not leave it, so a real
            // navigation is done instead.
            delay(500, Dispatchers.Main) {
                if (this@SystemWebView.url == Custom_Root.normalPort()) {
                    customRootLoad = false
                    super.loadUrl(url)
                }
            }
        } else {
            customRootLoad = false
            super.loadUrl(url)
        }
        requestFocus()
    }

    fun jsEvent(event: String, param: String, callback: ((value: Any?) -> Unit)? = null) {
        logD("WebViewEvent") { "jsEvent:event:$event,,,param:$param,,,url:${url}" }
        Log.e("JS_BRIDGE", "jsEvent:event:$event,,,param:$param,,,url:${url}")
        // Arguments are passed as quoted JS string literals so that quotes in them cannot break out
        evaluateJavascript(
            "javascript:window.ZYEventBridge && window.ZYEventBridge(${JSONObject.quote(event)},${JSONObject.quote(param)});",
            null
        )
        // Any reply arrives as the "<event>_m5jsreplay" event; registering it replaces any earlier
        // callback for the same event name.
        callback?.run {
            onJsEvent("${event}_m5jsreplay") { data, _ ->
                invoke(data)
            }
        }
    }

    /**
     * One handler per name; onJsEvent overwrites a previous one for the same name.
     */
    private val eventMap = hashMapOf<String, ((JSONObject, JSBridge.EventCallBack) -> Unit)?>()

    fun onJsEvent(eventName: String, action: (JSONObject, JSBridge.EventCallBack) -> Unit) {
        eventMap[eventName] = action
    }

    /**
     * An unknown name does nothing, and the callback is never completed.
     */
    fun performOnJsEvent(eventName: String, data: JSONObject, callback: JSBridge.CallbackContext) {
        eventMap[eventName]?.invoke(
            data,
            JSBridge.EventCallBack(
                { result, _ -> callback.success(result) },
                { _, info, _ -> callback.failure(info ?: "") }
            )
        )
    }

    companion object {
        const val BLANK_URL = "about:blank"

        /**
         * Upper bound for pooled views; cacheWeb ignores views once the pool holds this many.
         */
        private const val Max_Size = 5

        var provider: ((SystemWebView) -> Unit)? = null

        var Custom_Root = ""
            private set

        var languageTag = ""

        /**
         * Soft references let the system reclaim idle views under memory pressure; obtain skips
         * references that have been cleared.
         */
        private val cacheWebs = LinkedList<SoftReference<SystemWebView>>()

        fun cacheWeb(web: SystemWebView) {
            // When the pool is full the view is returned unchanged: not blanked, not detached and
            // not reset.
            if (cacheWebs.size >= Max_Size) {
                return
            }
            // Blanking and clearing history stops the next user from going back into the previous
            // page.
            web.loadUrl(BLANK_URL)
            web.clearHistory()
            web.safetyRemoveFromParent()
            // Views are preloaded only after initCache has set both a provider and a non-blank
            // root.
            if (provider != null && Custom_Root.isNotBlank()) {
                provider?.invoke(web)
                web.loadUrl(Custom_Root)
            }
            web.overrideBack = false
            web.onWebScrollChangedListener = null
            cacheWebs.add(SoftReference(web))
        }

        fun obtain(context: Context): SystemWebView {
            var cache: SystemWebView? = null
            // Takes from the front and discards cleared references, so with [cleared, A, B] it
            // returns A and leaves [B].
            while (cache == null && !cacheWebs.isEmpty()) {
                val item = cacheWebs.removeFirst()
                item.get()?.let {
                    it.clearHistory()
                    cache = it
                }
            }
            // Tops the pool back up: with only B left, a new pre-warmed view is pushed in front,
            // giving two entries.
            if (cacheWebs.size < 2) {
                cacheWebs.push(SoftReference(SystemWebView(context).apply {
                    if (provider != null && Custom_Root.isNotBlank()) {
                        provider?.invoke(this)
                        loadUrl(Custom_Root)
                    }
                }))
            }
            // Falls back to a fresh view when every pooled reference was empty.
            return cache?.apply { safetyRemoveFromParent() } ?: SystemWebView(context)
        }

        fun initCache(provider: ((SystemWebView) -> Unit)?, root: String) {
            // Pooled views preloaded with the old provider and root are dropped, and later views
            // use the new ones.
            cacheWebs.clear()
            SystemWebView.provider = provider
            Custom_Root = root
        }
    }
}
