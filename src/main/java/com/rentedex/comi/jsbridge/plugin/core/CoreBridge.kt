package com.rentedex.comi.jsbridge.plugin.core

import com.rentedex.comi.common.android.toJSONObject

/**
 * Page events: every action is an event name (a page-raised one such as preload-main, or
 * `<event>_m5jsreplay` answering a native jsEvent), handed with its params to the handler the web
 * view registered through onJsEvent.
 */
class CoreBridge : JSBridge() {

    override fun execFunctions(): Map<String, (String, CallbackContext) -> Unit> = emptyMap()

    override fun hasFunc(name: String, sync: Boolean): Boolean = !sync

    override fun bridgeAsyncExecute(func: String, params: String, callback: CallbackContext): Boolean {
        platform.webView.performOnJsEvent(func, params.toJSONObject(), callback)
        return true
    }
}
