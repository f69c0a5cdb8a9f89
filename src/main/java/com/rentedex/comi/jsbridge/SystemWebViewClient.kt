package com.rentedex.comi.jsbridge

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.rentedex.comi.common.fragment.AlertDialogFragment
import com.rentedex.comi.common.log.logD

class SystemWebViewClient(val platform: Platform) : WebViewClient() {

    /**
     * Set in onPageStarted and cleared in onPageFinished, so script injection and error reporting
     * run only while a started load is in progress.
     */
    private var isCurrentlyLoading = false
    private var receivedError = false
    private var descriptionError: String = ""


    companion object {
        var replacer: ((String) -> String)? = null
        private val trustedSsl = HashMap<String, Boolean>()
        private val pendingHandlers = HashMap<String, ArrayList<SslErrorHandler>>()
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
        // Redirects and loads without a user gesture go to the default handling
        return if ((request != null && request.isRedirect) || (request != null && !request.hasGesture())) {
            super.shouldOverrideUrlLoading(view, request)
        } else {
             this.shouldOverrideUrlLoading(view, request?.url.toString())
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        this.platform.onMessage("shouldOverrideUrlLoading", url);
        // Matching http(s) download and attachment URLs are always consumed and never loaded in
        // the WebView. If the view is not a SystemWebView, nothing is shown at all.
        if ((url.startsWith("http:") || url.startsWith("https:")) && (url.contains("download/file") || url.contains("attachment/file"))) {
            if (view is SystemWebView) {
                //先弹提示窗
                val activity = view.platform.activity
                val manager = activity.getSupportFragmentManager()
                val title = view.getContext().getString(R.string.browser_open_toast)
                val content = ""
                val alertDialogFragment = AlertDialogFragment(manager, title, content)
                // The external viewer starts only after the user confirms the dialog.
                alertDialogFragment.showDialog { _ ->
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    view.getContext().startActivity(intent)
                }
            }

            return true
        }
        return if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
            super.shouldOverrideUrlLoading(view, url)
        } else if(url.startsWith("blob")) {
            true
        }else{
            // Any other scheme is handed to the system. If no app can take it, the failure is
            // ignored and the URL is still consumed.
            try {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                view.getContext()?.startActivity(intent)
            } catch (e: Exception) {
                //do nothing incase no match for url or something
            }
            true
        }
    }

    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest): WebResourceResponse? {
        val url = request.url.toString()

        if (!url.startsWith("app://assets/")) {
            // If not our fake scheme, let normal network requests proceed or be handled by super
            return super.shouldInterceptRequest(view, request)
        }

        val relativePath = url.removePrefix("app://assets/") // Remove our custom scheme prefix
        val assetPath = "h5/" + relativePath
        try {
            // A rejected path throws into the catch below, so it gets the same 404 as a missing
            // asset instead of falling through to the network.
            if (!staysInsideAssetBase(relativePath)) {
                throw java.io.FileNotFoundException(assetPath)
            }
            val inputStream = view!!.context.assets.open(assetPath)

            // The extension match is case-sensitive, so ".PNG" is served as
            // application/octet-stream.
            val mimeType = when {
                assetPath.endsWith(".js") -> "application/javascript"
                assetPath.endsWith(".css") -> "text/css"
                assetPath.endsWith(".html") -> "text/html"
                assetPath.endsWith(".gif") -> "image/gif"
                assetPath.endsWith(".png") -> "image/png"
                assetPath.endsWith(".jpg") || assetPath.endsWith(".jpeg") -> "image/jpeg"
                assetPath.endsWith(".svg") -> "image/svg+xml"
                else -> "application/octet-stream" // Generic binary type if unknown
            }

            // --- CORS Header Injection ---
            val responseHeaders = mutableMapOf<String, String>()
            responseHeaders["Access-Control-Allow-Origin"] = "*"
            responseHeaders["Access-Control-Allow-Headers"] = "*" // Allow all headers
            responseHeaders["Access-Control-Allow-Methods"] = "GET, POST, OPTIONS" // Allow common methods
            responseHeaders["Content-Type"] = mimeType // Set the determined MIME type

            // Construct the WebResourceResponse
            return WebResourceResponse(
                mimeType,       // Mime Type: This is crucial for correct interpretation (e.g., "application/javascript")
                null,           // Encoding: Can be null for binary assets, or "UTF-8" for text
                200,            // Status Code: 200 OK for success
                "OK",           // Reason Phrase: A brief text description of the status code
                responseHeaders, // Headers: The custom headers including CORS
                inputStream     // Data: The InputStream of the asset file itself
            )
        } catch (e: Exception) {
            // Log the error for debugging on the Android side
            android.util.Log.e("webview", e.message.toString())

            // Return a 404 Not Found response if the asset file was not found or an error occurred
            return WebResourceResponse(
                "text/plain",   // Mime Type for the error message
                "UTF-8",        // Encoding for the error message
                404,            // Status Code: 404 Not Found
                "Not Found",    // Reason Phrase
                mapOf("Access-Control-Allow-Origin" to "*"), // Still allow CORS for the 404 response itself
                ("404 Not Found: " + assetPath).byteInputStream() // Error message as text
            )
        }

    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        // Reset for every new load so state from the previous page does not carry over.
        this.receivedError = false
        this.isCurrentlyLoading = true
        this.platform.webView.overrideBack = false
        this.platform.onMessage("onPageStarted")
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)

        // Only run the injection while a load started by onPageStarted is in progress, or for about: pages
        if (!isCurrentlyLoading && !url.startsWith("about:")) {
            return
        }
        // Cleared here so a repeated onPageFinished for the same load skips injection. about:
        // pages are injected on every finish.
        isCurrentlyLoading = false // Mark loading as finished

        this.platform.onMessage("onPageFinished", "");

        // Inject the CustomEvent listener. This code will be executed directly within the WebView.
        // It sets up a permanent listener for 'cmpThirdPlatformPlugins' custom events on the document.
        val injectedJS = """
        javascript:(function(){
            document.addEventListener('cmpThirdPlatformPlugins', function(e){
                console.log('comi-event triggered: ', e && e.data && e.data.plugin);
                var Plugin = e && e.data && e.data.plugin;
                var isCloseWeb = Plugin && Plugin == 'closeWebView';
                isCloseWeb && window.comi.onCustomEventReceived(e.data.plugin); 
            });
            return 'listener_registered';
        })();
    """.trimIndent()

        view.evaluateJavascript(injectedJS) { result ->
            Log.d("WebView", "JavaScript injection result: $result")
        }

    }

    override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
        this.logD { "onReceivedError: $errorCode $description" }
        // These two codes replace the page with about:blank and skip the error message.
        // descriptionError is also left unchanged for them.
        if(errorCode == -8 || errorCode == -6){

            view.loadUrl("about:blank")

        }else {
            this.descriptionError = description

            // Errors that arrive after onPageFinished only update descriptionError and are not
            // reported.
            if (!this.isCurrentlyLoading) {
                return
            }
            // Handle other error codes
            this.logD { "Failed to load $failingUrl: $errorCode $description" }
            // Unknown URL scheme
            if (errorCode == ERROR_UNSUPPORTED_SCHEME) {
                // Attempt to go back in history if possible
                if (view.canGoBack()) {
                    view.goBack();
                    return;
                } else {
                    super.onReceivedError(view, errorCode, description, failingUrl)
                }
            }

            this.platform.onMessage("onReceivedError", "");
            this.loadErrorPage(view);
        }

    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
    }

    private fun loadErrorPage(view: WebView) {
    }

    private fun staysInsideAssetBase(relativePath: String): Boolean {
        // The path is percent-decoded first, so encoded dot segments are caught too. Example:
        // "a/%2E%2E/b" gives false, while "css/a..b" gives true.
        val decoded = Uri.decode(relativePath)
        return decoded.split('/', '\\').none { it == ".." }
    }
}
