package com.rentedex.comi.jsbridge

import com.rentedex.comi.common.BaseActivity

/**
 * What a bridged page runs in: the hosting activity (replaced when the shared web view moves to
 * another activity) and the web view itself.
 */
class Platform(var activity: BaseActivity, var webView: SystemWebView) {
    /** internalVersion of the page's last bridge call. */
    var jsSdkVersion = 0

    var blobDownloader: BlobDownload? = null

    /** Page events (onPageStarted, onPageFinished, …) go to the activity; true when it handled one. */
    fun onMessage(action: String, data: Any? = null): Boolean = activity.onMessage(action, data)
}
