package com.rentedex.collie.plugins

import com.rentedex.comi.jsbridge.WebDataEmitter
import com.rentedex.comi.jsbridge.plugin.core.JSBridge

/** publishEvent: the page's event goes as event publishEvent to every registered page. */
object PublishEventFunction : (String, JSBridge.CallbackContext) -> Unit {
    override fun invoke(params: String, callback: JSBridge.CallbackContext) {
        WebDataEmitter.emit(ServicePlugin.publishEvent, params)
        callback.success()
    }
}
