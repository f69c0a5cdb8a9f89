/*
 * Maps action names sent from web pages to handlers that report native UI measurements or change
 * the activity hosting the web view. execFunctions builds that map. Each handler takes the raw
 * JSON argument string and a callback context, branches on the concrete activity type, and may
 * reply through the context. Handlers that write to the activity cache do so inside runOnUiThread.
 * The other handlers act directly where they are invoked. The Gson instance and inputHeight sit in
 * the companion object, so every plugin instance shares them.
 */
package com.rentedex.collie.plugins

import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.rentedex.collie.PurityWebActivity
import com.rentedex.collie.ui.main.AISearchActivity
import com.rentedex.collie.ui.main.InputWebActivity
import com.rentedex.collie.ui.main.MainActivity
import com.rentedex.collie.ui.main.MultiWebActivity
import com.rentedex.collie.util.SystemUtil
import com.rentedex.comi.jsbridge.plugin.core.JSBridge
import org.json.JSONObject

/**
 * 判断系统UI设置相关插件，比如状态栏高度，输入框位置。
 * inputHeight 默认121
 *
 */
class SystemUiPlugin : JSBridge() {
    val TAG = "SystemUiPlugin"
    /**
     * These strings are the keys of the map returned by execFunctions, so the web side must send
     * exactly these action names.
     */
    val getStatusBarHeight = "getStatusBarHeight"
    val getInputButtonTop = "getInputButtonTop"
    val setWebviewBg = "setWebviewBg"
    val getDeviceType = "getDeviceType"
    val openSlidingPane = "openSlidingPane"

    //web页面可以调用这个方法将参数传入App里
    val initWebPageParams = "initWebPageParams"

    //获取window窗口边距，供web页面使用
    val windowMargin = "windowMargin"

    //跳转拨号页面
    val call = "call"

    //传递historySessionId并缓存
    val setHistorySessionId = "setHistorySessionId"

    //申请的额度已达上限
    val experienceModeQuotaExceeded = "experienceModeQuotaExceeded"

    //设置看板状态
    val dashBoardStatus = "dashBoardStatus"

    /**
     * Returns the shared companion value, which stays at 121 unless other code assigns
     * inputHeight.
     */
    fun getInputButtonTop(): Int {
        return inputHeight
    }

    // 获取状态栏高度
    fun getSystemStatusBarHeight(): Int {
        // The same value is reused as the default top margin in the windowMargin handler.
        return com.rentedex.collie.util.SystemUtil.getSystemStatusBarHeight()
    }

    /**
     * A new map is built on every call. In each lambda, p0 is the argument JSON text and p1 is the
     * channel used to answer the page.
     */
    override fun execFunctions(): Map<String, Function2<String, JSBridge.CallbackContext, Unit>> {
        val map = mapOf<String, Function2<String, JSBridge.CallbackContext, Unit>>(
            Pair(
                getStatusBarHeight,
                { p0: String, p1: JSBridge.CallbackContext ->
                    p1.success(getSystemStatusBarHeight())
                }),
            Pair(
                getInputButtonTop,
                { p0: String, p1: JSBridge.CallbackContext -> p1.success(getInputButtonTop()) }
            ),
            Pair(setWebviewBg, { p0: String, p1: JSBridge.CallbackContext ->
                val webviewBg = gson.fromJson(p0, JsonObject::class.java)["webviewBg"]?.takeIf { !it.isJsonNull }?.asString
                // The argument is parsed again for the colour key. A missing or JSON-null value
                // falls back to "#edf2fc", so the colour step at 108 is skipped only when the page
                // sends an empty string.
                val webviewBgRgbJson = gson.fromJson(p0, JsonObject::class.java)["webviewBgRgb"]
                var webviewBgRgb = webviewBgRgbJson?.takeIf { !it.isJsonNull }?.asString
                if (webviewBgRgb == null) {
                    //默认使用这个背景色
                    webviewBgRgb = "#edf2fc"
                }
                // Two independent steps run in order: a named drawable, then the colour with
                // resource -1. For example, {"webviewBg":"webviewDark"} on MainActivity calls
                // setMainBg(dark drawable, "") and then setMainBg(-1, "#edf2fc"). Values other
                // than "webviewDark" and "webviewLight" change nothing in this first step.
                if (!TextUtils.isEmpty(webviewBg)) {
                    // AISearchActivity uses its own webbg drawables here but is not handled in the
                    // reset branch or in the colour step.
                    if (getActivity() is MainActivity && "webviewDark" == webviewBg) {
                        (activity as MainActivity).setMainBg(com.rentedex.collie.R.drawable.webview_bg_dark, "")
                    } else if (getActivity() is MainActivity && "webviewLight" == webviewBg) {
                        (activity as MainActivity).setMainBg(com.rentedex.collie.R.drawable.webview_bg_light, "")
                    } else if (getActivity() is InputWebActivity && "webviewLight" == webviewBg) {
                        (activity as InputWebActivity).setMainBg(com.rentedex.collie.R.drawable.webview_bg_light, "")
                    } else if (getActivity() is InputWebActivity && "webviewDark" == webviewBg) {
                        (activity as InputWebActivity).setMainBg(com.rentedex.collie.R.drawable.webview_bg_dark, "")
                    } else if (getActivity() is PurityWebActivity && "webviewLight" == webviewBg) {
                        (activity as PurityWebActivity).setMainBg(com.rentedex.collie.R.drawable.webview_bg_light, "")
                    } else if (getActivity() is PurityWebActivity && "webviewDark" == webviewBg) {
                        (activity as PurityWebActivity).setMainBg(com.rentedex.collie.R.drawable.webview_bg_dark, "")
                    } else if (getActivity() is AISearchActivity && "webviewLight" == webviewBg) {
                        (activity as AISearchActivity).setMainBg(com.rentedex.collie.R.drawable.webbg_light, "")
                    } else if (getActivity() is AISearchActivity && "webviewDark" == webviewBg) {
                        (activity as AISearchActivity).setMainBg(com.rentedex.collie.R.drawable.webbg_dark, "")
                    }
                } else {
                    //使用默认的
                    if (getActivity() is MainActivity) {
                        (activity as MainActivity).setMainBg(0, "")
                    } else if (getActivity() is InputWebActivity) {
                        (activity as InputWebActivity).setMainBg(0, "")
                    } else if (getActivity() is PurityWebActivity) {
                        (activity as PurityWebActivity).setMainBg(0, "")
                    }
                }
                if (!TextUtils.isEmpty(webviewBgRgb)) {
                    if (getActivity() is MainActivity) {
                        (activity as MainActivity).setMainBg(-1, webviewBgRgb)
                    } else if (getActivity() is InputWebActivity) {
                        (activity as InputWebActivity).setMainBg(-1, webviewBgRgb)
                    } else if (getActivity() is PurityWebActivity) {
                        (activity as PurityWebActivity).setMainBg(-1, webviewBgRgb)
                    }
                }
                // The page receives an empty success only after both background steps have run.
                p1.success()
            }),
            Pair(getDeviceType, { p0: String, p1: JSBridge.CallbackContext ->
                p1.success("android")
            }),
            Pair(openSlidingPane, { p0: String, p1: JSBridge.CallbackContext ->
                if (getActivity() is MainActivity) {
                    (getActivity() as MainActivity).openSlidingPane()
                }
            }),
            Pair(initWebPageParams, { p0: String, p1: JSBridge.CallbackContext ->
                Log.i(TAG, "初始化参数：$p0")
                // Gson returns null for an empty or "null" argument, which becomes an empty map.
                // Numeric JSON values arrive in params as Double; the cache takes their JSON text
                // from rawParams, so 12 stays "12".
                val params = gson.fromJson<Map<String, Any?>>(p0, object : TypeToken<Map<String, Any?>>() {}.type) ?: emptyMap()
                // The argument is parsed a second time as a JsonObject only to recover the
                // original text of numeric values.
                val rawParams = gson.fromJson(p0, JsonObject::class.java)
                // Cache writes and web view registration run on the UI thread, using the params
                // captured above.
                this.activity.runOnUiThread {
                    // Each entry is stored as text by these rules. Numbers keep their JSON text,
                    // null becomes "", and other values use their toString. For example,
                    // {"a":12,"b":null,"c":true} caches a="12", b="" and c="true".
                    this@SystemUiPlugin.activity.putAllCache(HashMap(params.mapValues { rawParams?.get(it.key)?.takeIf { e -> e.isJsonPrimitive && e.asJsonPrimitive.isNumber }?.asString ?: it.value?.toString() ?: "" }))
                    // webContainerId must be a non-null JSON string, because the casts below are
                    // unchecked. Only the first matching activity type in the chain registers it.
                    if (params.containsKey("webContainerId")) {
                        if (this@SystemUiPlugin.activity is MainActivity) {
                            (this@SystemUiPlugin.activity as MainActivity).registerWebView(params["webContainerId"] as String)
                        } else if (this@SystemUiPlugin.activity is InputWebActivity) {
                            (this@SystemUiPlugin.activity as InputWebActivity).registerWebView(params["webContainerId"] as String)
                        } else if (this@SystemUiPlugin.activity is PurityWebActivity) {
                            (this@SystemUiPlugin.activity as PurityWebActivity).registerWebView(params["webContainerId"] as String)
                        } else if (this@SystemUiPlugin.activity is AISearchActivity) {
                            (this@SystemUiPlugin.activity as AISearchActivity).registerWebView(params["webContainerId"] as String)
                        }
                    }
                    //获取搜索内容
                    if (this@SystemUiPlugin.activity is MultiWebActivity) {
                        // When the title is absent it is reset to "", so an earlier title does not
                        // carry over. An absent pageFrom, by contrast, leaves extraParams
                        // unchanged.
                        if (params.containsKey("aiSearchTitle")) {
                            // A JSON null title also ends up as "".
                            val aiSearchTitle = params["aiSearchTitle"] as String? ?: ""
                            (this@SystemUiPlugin.activity as MultiWebActivity).aiSearchTitle = aiSearchTitle
                        } else {
                            (this@SystemUiPlugin.activity as MultiWebActivity).aiSearchTitle = ""
                        }
                        if (params.containsKey("pageFrom")) {
                            (this@SystemUiPlugin.activity as MultiWebActivity).extraParams = (params["pageFrom"] as String?) ?: ""
                        }
                    }

                }
            }),
            Pair(call, { p0: String, p1: JSBridge.CallbackContext ->
                Log.i(TAG, "初始化参数：$p0")
                // Gson parses numbers as Double, so phoneNumber must be sent as a JSON string for
                // this cast to work.
                val params = gson.fromJson<Map<String, Any?>>(p0, object : TypeToken<Map<String, Any?>>() {}.type) ?: emptyMap()
                val phoneNumber = params["phoneNumber"] as String?
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // ACTION_DIAL only opens the dialer with the number filled in; it does not
                    // place the call.
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.data = Uri.parse("tel:$phoneNumber")
                    this.startActivity(intent)
                }
                // Success is reported even when no number was given and nothing was opened.
                p1.success()
            }),
            Pair(windowMargin, { p0: String, p1: JSBridge.CallbackContext ->
                var windowMarginTop = getSystemStatusBarHeight()
                // Any activity not matched below gets the status bar height on top and 0 on every
                // other side.
                var windowMarginBottom = 0
                var windowMarginLeft = 0
                var windowMarginRight = 0
                // The chain stops at the first matching activity type, so the order of these
                // checks decides which rule applies.
                if (getActivity() is MainActivity) {
                    windowMarginBottom = (activity as MainActivity).getWindowMarginBottom()
                    windowMarginLeft = 0
                    windowMarginRight = 0
                } else if (getActivity() is InputWebActivity) {
                    windowMarginBottom = (activity as InputWebActivity).getWindowMarginBottom()
                    windowMarginLeft = 0
                    windowMarginRight = 0
                } else if (activity is PurityWebActivity) {
                    // 横屏时左边距也使用状态栏高度
                    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // In landscape, the top and left margins both use the status bar height.
                        // With a height of 24 this yields
                        // {"top":24,"right":0,"bottom":0,"left":24}. In portrait, left stays 0.
                        windowMarginTop = SystemUtil.getSystemStatusBarHeight()
                        windowMarginLeft = SystemUtil.getSystemStatusBarHeight()
                    }
                    windowMarginBottom = 0
                    windowMarginRight = 0
                } else if (getActivity() is AISearchActivity) {
                    // AISearchActivity always reports a fixed top of 40, regardless of the status
                    // bar.
                    windowMarginTop = 40
                    windowMarginBottom = (activity as AISearchActivity).getWindowMarginBottom()
                    windowMarginLeft = 0
                    windowMarginRight = 0
                } else if (activity is MultiWebActivity) {
                    // Here the top and bottom come from the activity, and left and right keep
                    // their 0 defaults.
                    windowMarginTop = (activity as MultiWebActivity).getWindowMarginTop()
                    windowMarginBottom = (activity as MultiWebActivity).getWindowMarginBottom()
                }
                // Every value is an Int, so plain concatenation yields valid JSON with the keys
                // ordered top, right, bottom, left.
                val param = "{" +
                        "\"top\"" + ":" + windowMarginTop + "," +
                        "\"right\"" + ":" + windowMarginRight + "," +
                        "\"bottom\"" + ":" + windowMarginBottom + "," +
                        "\"left\"" + ":" + windowMarginLeft +
                        "}"
                p1.success(param)
            }),
            Pair(setHistorySessionId, { p0: String, p1: JSBridge.CallbackContext ->
                val historySessionId = gson.fromJson(p0, JsonObject::class.java)["historySessionId"].asString
                // The value is cached under the key "historySessionId" on the UI thread, the same
                // way initWebPageParams writes its cache.
                this.activity.runOnUiThread {
                    this@SystemUiPlugin.activity.putCache("historySessionId", historySessionId)
                }
            }),
            Pair(experienceModeQuotaExceeded, { p0: String, p1: JSBridge.CallbackContext ->
                p1.success()
            }),
            Pair("onH5PageLoadedFetchData", { p0: String, p1: JSBridge.CallbackContext ->
                p1.success()
            }),
            Pair(dashBoardStatus, { p0: String, p1: JSBridge.CallbackContext ->
                try {
                    // This handler parses with org.json instead of Gson. Malformed JSON lands in
                    // the catch block, and the status stays unchanged.
                    val jsonObject = JSONObject(p0)
                    if (jsonObject.has("isDashBoard")) {
                        // getBoolean accepts true and false as booleans or as the strings "true"
                        // and "false". Any other value, such as 1, throws and is caught, so only
                        // MainActivity is ever updated.
                        if (this.activity is MainActivity) {
                            (this.activity as MainActivity).setDashBoardStatus(jsonObject.getBoolean("isDashBoard") || "true".equals(jsonObject.optString("isDashBoard")))
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
        )
        return map
    }

    companion object {
        /**
         * This single Gson instance is shared by every handler in all plugin instances.
         * inputHeight is public and mutable, and its default of 121 is what getInputButtonTop
         * returns.
         */
        var gson = Gson()
        //输入框顶部位置，默认121
        var inputHeight = 121
    }
}
