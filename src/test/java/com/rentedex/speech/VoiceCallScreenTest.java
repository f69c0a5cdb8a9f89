/*
 * Opens VoiceCallActivity by class name with assistant and session extras, with a signed-in
 * StubServer session and a stored speechConfig. One test checks that the call screen finishes at
 * once. Another checks that filterOutBlocks turns an aicard block split over two calls into one
 * card tip. The last checks that page text sent through the Service plugin's startSSERequest is
 * posted to the call stream and answered into the page, and that hanging up returns the session
 * id.
 */
package com.rentedex.speech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.rentedex.collie.R;
import com.rentedex.collie.util.VoiceCallUtil;
import com.rentedex.comi.common.utils.JetpackSecurityUtil;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.comi.http.util.OkHttpUtil;
import com.rentedex.comi.jsbridge.SystemWebView;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;

import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * The voice call as the input box opens it, under the real BaseApplication (it needs
 * InputWebActivity and BaseApplication).
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallScreenTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Fails early with a clear message when the tests run under any other application class.
        assertTrue("needs the real application", context.getClass().getName().equals("com.rentedex.collie.BaseApplication"));
        server = new StubServer().start();
        State.Session session = server.state.newSession(server.state.addUser("li", "pw", "13800000002", "李四"));
        System.setProperty("comi.fallbackUrl", server.url());
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        JetpackSecurityUtil.getInstance(context, "").saveData("speechConfig", "c2VjcmV0");
    }

    @After
    public void tearDown() throws Exception {
        // server can be null if setUp stopped at its first assertion.
        if (server != null) server.close();
        System.clearProperty("comi.fallbackUrl");
    }

    private Activity open() throws Exception {
        // The screen is looked up by name at run time and only needs to be an Activity subclass.
        Class<? extends Activity> screen = Class.forName("com.rentedex.collie.VoiceCallActivity").asSubclass(Activity.class);
        Intent intent = new Intent(context, screen)
                .putExtra("assistantId", "a1").putExtra("assistantCode", "c1").putExtra("chatSessionId", "s1");
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void callEndsAtOnceWithoutSpeechKeys() throws Exception {
        // Without usable speech keys the activity is already finishing once setup completes.
        assertTrue(open().isFinishing());
    }

    @Test
    public void answerCardSplitOverTwoSentencesIsReadAsOneCard() {
        // The first fragment keeps the text before the opening tag and holds back the partial
        // card. The second call completes it, and cardType 3 is read as the call_table_tips
        // string, so filterOutBlocks keeps state between calls.
        assertEquals("好", VoiceCallUtil.INSTANCE.filterOutBlocks("好<aicard>{\"data\":", context));
        assertEquals(context.getString(R.string.call_table_tips),
                VoiceCallUtil.INSTANCE.filterOutBlocks("{\"cardType\":3}}</aicard>", context));
    }

    @Test
    public void pageTextIsAnsweredByStreamAndHangUpReturnsSession() throws Exception {
        Activity call = open();
        SystemWebView web = call.findViewById(R.id.call_webview);
        // The page hands its text on through the bridge.
        web.getBridge().exec("{\"id\":\"t\",\"plugin\":\"Service\",\"action\":\"startSSERequest\",\"params\":{\"contentData\":\"你好。\"}}");
        ShadowWebView shadowWeb = shadowOf(web);
        String answered = "";
        // Polls up to 100 rounds of 50 ms, stopping once the last evaluated script mentions
        // "finish".
        for (int i = 0; i < 100 && !answered.contains("finish"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            answered = String.valueOf(shadowWeb.getLastEvaluatedJavascript());
        }
        assertTrue(answered, answered.contains("callContent"));
        RecordedRequest sent;
        // takeRequest blocks until a request arrives; earlier requests are skipped until the one
        // ending in /call/stream.
        do sent = server.takeRequest(); while (!sent.getPath().endsWith("/call/stream"));
        // The page's text arrives at the server as the "input" field of the JSON body.
        assertEquals("你好。", new JSONObject(sent.getBody().readUtf8()).getString("input"));
        call.findViewById(R.id.btnEndCall).performClick();
        // Hanging up finishes with result code 10002 and puts the session id under
        // result_data_key.
        assertEquals(10002, shadowOf(call).getResultCode());
        String sessionId = shadowOf(call).getResultIntent().getStringExtra("result_data_key");
        assertTrue(sessionId, !sessionId.isEmpty());
    }
}
