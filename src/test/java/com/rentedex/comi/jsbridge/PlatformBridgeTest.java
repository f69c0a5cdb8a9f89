/*
 * Hosts a SystemWebView in a minimal BaseActivity subclass, adds an EchoPlugin to the parsed
 * plugin config and drives the bridge's exec with JSON messages. Replies are read back as the last
 * JavaScript evaluated on the WebView: a call to window.ZYJSBridgeNativeToJS wrapping a JSON
 * object with id, code and data. The tests check a successful echo, -1002 answers with update
 * prompts for an unknown plugin or action, and an event reply delivered to a jsEvent callback.
 */
package com.rentedex.comi.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.rentedex.comi.common.BaseActivity;
import com.rentedex.comi.jsbridge.plugin.core.JSBridge;
import com.rentedex.comi.jsbridge.util.ConfigXmlParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** A page's ZYBridge.exec call reaches the named plugin and is answered through ZYJSBridgeNativeToJS. */
@RunWith(RobolectricTestRunner.class)
public class PlatformBridgeTest {
    /**
     * reply() strips this prefix and the closing parenthesis to leave the JSON argument.
     */
    private static final String REPLY = "window.ZYJSBridgeNativeToJS && window.ZYJSBridgeNativeToJS(";

    public static class HostActivity extends BaseActivity {
        /**
         * Counts showUpdateDialog calls, so a test can tell how many unknown calls prompted an
         * update.
         */
        int updatePrompts;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place when the base class builds
            // its window.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        @Override
        public void showUpdateDialog() {
            updatePrompts++;
        }
    }

    /** Answers action "echo" with its params. */
    public static class EchoPlugin extends JSBridge {
        @Override
        public Map<String, Function2<String, CallbackContext, Unit>> execFunctions() {
            // The single action "echo" hands its params string back unchanged through
            // callback.success.
            return Collections.singletonMap("echo", (params, callback) -> {
                callback.success(params);
                return Unit.INSTANCE;
            });
        }
    }

    private HostActivity activity;
    private SystemWebView web;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The parsed config table is shared, so a plugin added to it is seen by the bridge.
        ConfigXmlParser.getPlugins(activity).put("Echo", EchoPlugin.class.getName());
        web = new SystemWebView(activity, Robolectric.buildAttributeSet().build());
        web.initBridge(activity);
    }

    private JSONObject reply() throws Exception {
        // The reply's evaluation is posted to the main looper, so it is idled before the last
        // script is read.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The script is passed as the message, so a failure shows what was actually evaluated.
        assertTrue(js, js.startsWith(REPLY) && js.endsWith(")"));
        return new JSONObject(js.substring(REPLY.length(), js.length() - 1));
    }

    @Test
    public void callReachesPluginAndItsAnswerGoesBackToThePage() throws Exception {
        web.getBridge().exec("{\"id\":\"7\",\"plugin\":\"Echo\",\"action\":\"echo\",\"params\":{\"x\":1}}");
        JSONObject reply = reply();
        assertEquals("7", reply.getString("id"));
        assertEquals(0, reply.getInt("code"));
        // data comes back as a string holding the echoed JSON, so it is parsed a second time.
        assertEquals(1, new JSONObject(reply.getString("data")).getInt("x"));
        assertEquals(0, activity.updatePrompts);
    }

    @Test
    public void unknownPluginOrActionAnswersMinus1002AndPromptsUpdate() throws Exception {
        web.getBridge().exec("{\"id\":\"8\",\"plugin\":\"Nope\",\"action\":\"echo\"}");
        JSONObject reply = reply();
        assertEquals("8", reply.getString("id"));
        assertEquals(-1002, reply.getInt("code"));
        web.getBridge().exec("{\"id\":\"9\",\"plugin\":\"Echo\",\"action\":\"nope\"}");
        assertEquals(-1002, reply().getInt("code"));
        // Each of the two unknown calls, one for the plugin and one for the action, prompted an
        // update once.
        assertEquals(2, activity.updatePrompts);
    }

    @Test
    public void eventReplyFromPageReachesTheEventCallback() {
        Object[] got = new Object[1];
        // Registers a callback for the event named "ask".
        web.jsEvent("ask", "", data -> {
            got[0] = data;
            return Unit.INSTANCE;
        });
        // An action of the event name plus "_m5jsreplay" on CoreBridge hands its params to that
        // event's callback. The assertion follows at once with no looper idle, so delivery happens
        // inside exec.
        web.getBridge().exec("{\"id\":\"10\",\"plugin\":\"CoreBridge\",\"action\":\"ask_m5jsreplay\",\"params\":{\"ok\":true}}");
        assertTrue(((JSONObject) got[0]).optBoolean("ok"));
    }
}
