package com.rentedex.comi.jsbridge

import android.webkit.JavascriptInterface
import com.rentedex.comi.common.android.toJSONObject
import com.rentedex.comi.common.log.logD
import com.rentedex.comi.common.log.logI
import com.rentedex.comi.common.log.logStack
import com.rentedex.comi.jsbridge.plugin.core.JSBridge
import com.rentedex.comi.jsbridge.util.BridgeEntry
import com.rentedex.comi.jsbridge.util.PluginManager
import com.rentedex.comi.jsbridge.util.ResultError

/**
 * Receives JSON messages from the page through the WebView's JavascriptInterface and routes each
 * one by plugin name to a JSBridge that is created on first use. exec answers later through a
 * callback; syncExec returns the answer directly.
 */
open class PlatformBridge(var platform: Platform) {
    /**
     * Runs when neither hasFunc check finds the action, including when no plugin matches the name;
     * the call is still attempted afterwards.
     */
    var pluginCheckAction: (() -> Unit)? = null

    @JavascriptInterface
    fun exec(bridge: String) {
        // Missing keys get the optInt/optString defaults instead of throwing, so a partial message
        // is still dispatched and fails later at plugin lookup.
        val options = bridge.toJSONObject()

        // Each call overwrites the version stored on the shared platform, so the most recent
        // message wins.
        platform.jsSdkVersion = options.optInt("internalVersion")
        val id = options.optString("id")
        val packageName = options.optString("plugin")
        val func = options.optString("action")
        val params = options.optString("params")

        exec(id, packageName, func, params)
    }

    @JavascriptInterface
    fun syncExec(bridge: String): String {
        val options = bridge.toJSONObject()
        platform.jsSdkVersion = options.optInt("internalVersion")
        val packageName = options.optString("plugin")
        val func = options.optString("action")
        val params = options.optString("params")
        // No id is read here because the result goes back as the return value rather than through
        // a callback.
        return syncExec(packageName, func, params)
    }

    private fun exec(
        id: String,
        bridge: String,
        func: String,
        params: String,
        success: String = "window.ZYJSBridgeNativeToJS && window.ZYJSBridgeNativeToJS()",
        error: String = "window.ZYJSBridgeNativeToJS && window.ZYJSBridgeNativeToJS()"
    ) {
        // login info actions are not logged
        if (func !in arrayOf(
                "getLoginSystemConfig",
                "getLoginUserInfo"
            )
        ) {
            logI("jsBridge") {
                "exec: $bridge.$func params: $params"
            }
        }

        // The callback carries the id so the page can match the later answer. The success and
        // error scripts only run if the global function exists.
        val callback = JSBridge.CallbackContextImpl(id, bridge, func, platform, success, error)
        val jsBridge = getBridge(bridge)
        if (jsBridge?.hasFunc(func, false) != true
            && jsBridge?.hasFunc(func, true) != true
        ) {
            pluginCheckAction?.invoke()
        }

        // When no plugin matches, or bridgeAsyncExecute does not return true, the page receives
        // error -1002 through the same callback.
        if (jsBridge?.bridgeAsyncExecute(
                func,
                params,
                callback
            ) != true
        ) {
            callback.error(ResultError(-1002))
        }
    }

    private fun syncExec(bridge: String, func: String, params: String): String {
        val isSpecialAction =
            func in arrayOf(
                "getLoginSystemConfig",
                "getLoginUserInfo"
            )
        if (!isSpecialAction) {
            logI("jsBridge") {
                "syncExec: $bridge.$func params: $params"
            }
        }
        val jsBridge = getBridge(bridge)
        // toString on the null-safe result means an unknown plugin returns the text "null" to the
        // page.
        val result = jsBridge?.bridgeSyncExecute(
            func,
            params
        ).toString()

        if (!isSpecialAction) {
            logD("jsBridge") { "syncExec result: $result" }
        }
        return result
    }

    /**
     * Maps plugin names to entries. It is loaded once and kept until reSet. Several names may
     * refer to the same plugin class.
     */
    private var plugins: HashMap<String, BridgeEntry>? = null
    fun getBridge(bridge: String): JSBridge? {
        if (plugins == null) {
            plugins = PluginManager.getPlugins(platform.webView.context)
        }
        val plugin = plugins?.get(bridge)

        if (plugin == null) {
            return null
        }

        if (plugin.bridge == null) {
            // reuse an instance already created for the same plugin class
            plugins?.forEach {
                if (it.value.pluginName == plugin.pluginName && it.value.bridge != null) {
                    plugin.bridge = it.value.bridge!!
                    return plugin.bridge
                }
            }
            // This needs a public no-argument constructor and a public init(Platform). If class
            // lookup or construction fails, the error is logged and the bridge stays null, so the
            // next call tries again.
            try {
                val jsBridgeClass = Class.forName(plugin.pluginName)
                val initMethod =
                    jsBridgeClass.getMethod("init", Platform::class.java)
                plugin.bridge = jsBridgeClass.newInstance() as JSBridge
                initMethod.invoke(plugin.bridge, platform)
            } catch (e: Exception) {
                logStack(e)
            }

        }

        return plugin.bridge
    }

    /**
     * The next getBridge call reloads the plugin list and builds fresh instances.
     */
    fun reSet() {
        plugins = null
    }
}
