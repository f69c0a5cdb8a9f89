/*
 * Passes the page title and load progress to Platform.onMessage, named after each callback, after
 * the base handler runs; the handled flag is ignored.
 */
package com.rentedex.comi.jsbridge

import android.webkit.WebChromeClient
import android.webkit.WebView

/** Forwards the page's title and load progress to the hosting activity. */
class SystemWebChromeClient(val platform: Platform) : WebChromeClient() {

    override fun onReceivedTitle(view: WebView, title: String?) {
        super.onReceivedTitle(view, title)
        // A null title is passed on unchanged as the message data.
        platform.onMessage("onReceivedTitle", title)
    }

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        super.onProgressChanged(view, newProgress)
        platform.onMessage("onProgressChanged", newProgress)
    }
}
