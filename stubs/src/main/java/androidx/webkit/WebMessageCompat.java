// Stand-in for androidx.webkit (not served by any registry here): a page's message as
// WebViewCompat.WebMessageListener receives it (Capacitor reads its data).
package androidx.webkit;

public class WebMessageCompat {
    private final String data;

    public WebMessageCompat(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
