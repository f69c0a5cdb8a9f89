package com.rentedex.collie.plugins

import com.rentedex.comi.jsbridge.WebDataEmitter
import com.rentedex.comi.jsbridge.plugin.core.JSBridge

/** syncContainerData: the page's data goes as event syncContainerData to every registered page. */
object SyncContainerDataFunction : (String, JSBridge.CallbackContext) -> Unit {
    override fun invoke(params: String, callback: JSBridge.CallbackContext) {
        WebDataEmitter.emit(ServicePlugin.syncContainerData, params)
        callback.success()
    }
}
