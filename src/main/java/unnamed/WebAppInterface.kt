package unnamed

import android.app.Activity
import android.webkit.JavascriptInterface

/** JS interface `comi`: custom events raised by pages on the document (see SystemWebViewClient). */
class WebAppInterface(private val activity: Activity) {

    @JavascriptInterface
    fun onCustomEventReceived(event: String) {
        if (event == "closeWebView") {
            activity.runOnUiThread { activity.finish() }
        }
    }
}
