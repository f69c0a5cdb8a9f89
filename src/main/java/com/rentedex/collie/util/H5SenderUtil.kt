package com.rentedex.collie.util

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.rentedex.comi.common.android.toJson
import com.rentedex.comi.jsbridge.SystemWebView
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Hands the call's streamed answer chunks to the page in arrival order, on the main thread, as
 * "callContent" events of type 2 ({contentData: chunk, type: 2}).
 */
class H5SenderUtil(private val context: Context, private var webView: SystemWebView?) {

    private val queue = ConcurrentLinkedQueue<String>()
    private val handler = Handler(Looper.getMainLooper())
    private val drain = Runnable {
        while (true) {
            val chunk = queue.poll() ?: break
            val msgData = hashMapOf<String, Any>("contentData" to chunk, "type" to 2)
            webView?.jsEvent("callContent", Uri.encode(msgData.toJson(), "UTF-8"), null)
        }
    }

    fun offer(chunk: String) {
        queue.offer(chunk)
        handler.post(drain)
    }

    fun clear() {
        queue.clear()
        handler.removeCallbacks(drain)
    }

    fun release() {
        clear()
        webView = null
    }
}
