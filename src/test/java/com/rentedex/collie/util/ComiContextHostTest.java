/*
 * Plays a host application's part of ComiContext: init, config with the StubServer as base URL,
 * then openComi with a map holding a session's access token. The test checks that openComi reports
 * success before returning, starts MainActivity from the host activity, and that a later
 * current-user request sent through OkHttpUtil is answered as that session's user. setUp creates
 * the user and session and binds TokenManager and the token interceptor to the application.
 */
package com.rentedex.collie.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.rentedex.collie.ui.main.MainActivity;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.util.OkHttpUtil;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A host app's part of the ComiContext API: init, config, then openComi with its own tokens. */
@RunWith(RobolectricTestRunner.class)
public class ComiContextHostTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private State.Session session;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        // The nickname given here is what the final current-user response must contain.
        session = server.state.newSession(server.state.addUser("wang", "pw", "13800000003", "王五"));
        System.setProperty("comi.fallbackUrl", server.url());
        TokenManager.INSTANCE.init(app);
        OkHttpUtil.tokenInterceptor.bindContext(app);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        System.clearProperty("comi.fallbackUrl");
    }

    @Test
    public void hostOpensComiLoggedInWithItsTokens() throws Exception {
        // the host app
        ComiContext.init(app);
        ComiContext.config(app, new ComiContext.Builder().setBaseUrl(server.url())
                .setOnLoginStateChange(() -> { }).build());
        // An array so the anonymous callback can set it; it is read right after openComi with no
        // waiting, so success must arrive synchronously.
        boolean[] opened = {false};
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The host's token travels under the "SESSION" key.
        ComiContext.openComi(host, Map.of("SESSION", session.accessToken), new ComiContext.OpenComiResult() {
            @Override public void success() { opened[0] = true; }
            @Override public void failed(String msg) { fail(msg); }
        });

        assertTrue(opened[0]);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // the app's requests now carry the host's tokens
        String[] user = new String[1];
        // getAsync delivers on another thread, so a latch with a 10 s limit joins the test to it.
        CountDownLatch done = new CountDownLatch(1);
        OkHttpUtil.getAsync(server.url() + "/comi/api/auth/current-user", null, null, String.class, new OkHttpUtil.OkHttpCallback<String>() {
            @Override public void onSuccess(String data) { user[0] = data; done.countDown(); }
            @Override public void onFailure(String error) { user[0] = error; done.countDown(); }
            // Counts down without setting user[0], which leaves it null, so the JSON parse below
            // fails the test.
            @Override public void onException() { done.countDown(); }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // Matching the nickname shows the request was authenticated with the host's token.
        assertEquals("王五", new JSONObject(user[0]).getString("nickname"));
    }
}
