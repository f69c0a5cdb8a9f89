// Stand-in for androidx.webkit (not served by any registry here): the WebViewFeature members
// Capacitor calls. The platform web view of these builds offers none of these features, so
// Capacitor takes its plain addJavascriptInterface bridge.
package androidx.webkit;

public final class WebViewFeature {
    public static final String WEB_MESSAGE_LISTENER = "WEB_MESSAGE_LISTENER";
    public static final String DOCUMENT_START_SCRIPT = "DOCUMENT_START_SCRIPT";

    private WebViewFeature() {
    }

    public static boolean isFeatureSupported(String feature) {
        return false;
    }
}
