/*
 * Robolectric tests of app startup that share one StubServer across the whole class. The server is
 * started once before any test, its url is published through the comi.fallbackUrl system property,
 * and it is closed after all tests. One test checks that the application is the BaseApplication
 * singleton with a Hilt component and a preloaded web view. The other two start LoadActivity with
 * and without a stored token and read which screen it opens next.
 */
package com.rentedex.collie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.rentedex.collie.ui.login.SMSLoginActivity;
import com.rentedex.collie.ui.main.MainActivity;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;

import dagger.hilt.internal.GeneratedComponentManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app starts from its manifest: the Hilt application, its shared web view, and the launcher's routing by stored login. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start();
        // Read by BaseApplication.onCreate, which runs before each test.
        System.setProperty("comi.fallbackUrl", server.url());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void applicationIsInjectedAndHoldsThePreloadedWebView() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertTrue(BaseApplication.getInstance() == app);
        assertNotNull(((GeneratedComponentManager<?>) app).generatedComponent());
        assertNotNull(app.getPreloadedWebView());
    }

    @Test
    public void withoutStoredLoginTheLauncherOpensSmsLogin() {
        // TokenManager.INSTANCE is shared across tests, so any token an earlier test stored is
        // cleared here and LoadActivity finds no login.
        TokenManager.INSTANCE.clearToken();
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // getNextStartedActivity takes the intent recorded by the shadow, so the launcher's
        // routing is read without the target actually starting.
        Intent next = shadowOf(load).getNextStartedActivity();
        assertEquals(SMSLoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void withStoredLoginTheLauncherOpensMain() {
        // Registers a user on the server and opens a session for it, so the stored tokens are ones
        // the server accepts.
        State.Session session = server.state.newSession(server.state.addUser("li", "pw", "13800000002", "李四"));
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        Intent next = shadowOf(load).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // resolveActivity returns null for an activity the manifest does not declare, so this
        // fails if the routed target could not really be started.
        assertNotNull("declared in the manifest", load.getPackageManager().resolveActivity(next, 0));
        // The launcher has called finish after routing.
        assertTrue(load.isFinishing());
    }
}
