package com.rentedex.comi.jsbridge

import java.lang.ref.WeakReference

/**
 * Web views registered under the container id their page gives (initWebPageParams), so that pages
 * can reach each other: data and events are relayed to every registered page, and pages can be
 * closed by id.
 */
object WebDataEmitter {
    private val views = LinkedHashMap<String, WeakReference<SystemWebView>>()

    fun registerWebView(id: String, view: SystemWebView) {
        views[id] = WeakReference(view)
    }

    /** Sends the event to every registered page that is still alive. */
    fun emit(event: String, data: String) {
        views.values.mapNotNull { it.get() }.forEach { view ->
            view.platform.activity.runOnUiThread { view.jsEvent(event, data) }
        }
    }

    /** Finishes the activities showing the given containers. */
    fun closeMultiWebPage(ids: Array<String>) {
        ids.forEach { id ->
            val view = views.remove(id)?.get() ?: return@forEach
            view.platform.activity.runOnUiThread { view.platform.activity.finish() }
        }
    }
}
