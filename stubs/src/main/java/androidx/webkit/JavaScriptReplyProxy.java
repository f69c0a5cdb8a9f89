// Stand-in for androidx.webkit (not served by any registry here): the reply channel Capacitor
// posts plugin answers to.
package androidx.webkit;

public abstract class JavaScriptReplyProxy {
    public abstract void postMessage(String message);
}
