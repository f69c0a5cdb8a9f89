/*
 * Runs under a custom runner whose lifecycle sets the brand to Xiaomi before the application is
 * created. A StubServer started once for the class supplies the fallback address. One test signs
 * in, follows LoadActivity to MainActivity and waits until the server records the push channel
 * registration. The others deliver a tapped message or brand-specific intents to PurityWebActivity
 * and check the URL its WebView loads.
 */
package com.rentedex.comi.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.rentedex.collie.BaseApplication;
import com.rentedex.collie.LoadActivity;
import com.rentedex.collie.PurityWebActivity;
import com.rentedex.collie.R;
import com.rentedex.collie.ui.main.MainActivity;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.shadows.ShadowBuild;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Push on a Xiaomi phone, from the application's start: registration after login, and a tapped message. */
@RunWith(PushJobsTest.XiaomiPhoneRunner.class)
public class PushJobsTest {
    static StubServer server;

    /** Sets the brand before the application is created, so its onCreate picks the Xiaomi channel. */
    public static class XiaomiPhone extends DefaultTestLifecycle {
        public XiaomiPhone() {
            // ShadowBuild's brand is global, so the HUAWEI and OPPO test can change it again
            // later.
            ShadowBuild.setBrand("Xiaomi");
        }
    }

    public static class XiaomiPhoneRunner extends RobolectricTestRunner {
        public XiaomiPhoneRunner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected Class<? extends TestLifecycle> getTestLifecycleClass() {
            // Makes Robolectric create XiaomiPhone as the lifecycle for each test.
            return XiaomiPhone.class;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start();
        System.setProperty("comi.fallbackUrl", server.url());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Test
    public void afterLoginMainSendsTheRegistrationIdToTheChannelEndpoint() {
        // Idling lets the registration callback run, so the push id is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String pushId = BaseApplication.getInstance().getPushId();
        assertTrue(pushId, pushId.startsWith("mi"));

        State.User user = server.state.addUser("push", "pw", "13800000009", "赵六");
        State.Session session = server.state.newSession(user);
        // With a token stored, LoadActivity goes straight to MainActivity.
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        LoadActivity load = Robolectric.buildActivity(LoadActivity.class).setup().get();
        // Robolectric only records the intent LoadActivity starts; the test reads it here and
        // launches MainActivity with it itself.
        Intent main = shadowOf(load).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        // The registration request is sent off the test thread, so the test polls until the server
        // has recorded a channel.
        await(() -> !server.state.pushChannels.isEmpty());

        Map<String, Object> channel = server.state.pushChannels.get(0);
        assertEquals(user.id, channel.get("id"));
        assertEquals(pushId, channel.get("channelId"));
        // The brand is sent in lower case, while the phone's brand was set as "Xiaomi".
        assertEquals("xiaomi", channel.get("deviceBrand"));
    }

    @Test
    public void tappedMessageOpensThePushPageWithItsFields() {
        MiPushMessage message = new MiPushMessage();
        Map<String, String> extra = new HashMap<>();
        // The intent URI names the action com.rentedex.comi.COP in the app's package; that intent
        // is what the tap starts.
        extra.put("intent_uri", "intent:#Intent;action=com.rentedex.comi.COP;package=com.rentedex.collie;end");
        extra.put("channel_id", "c1");
        extra.put("messageId", "m7");
        message.setExtra(extra);
        BaseApplication app = BaseApplication.getInstance();
        // Imitates the MiPush SDK delivering a click: the message rides under key_message with the
        // type "clicked".
        app.sendBroadcast(new Intent(PushMessageReceiver.RECEIVE_MESSAGE).setPackage(app.getPackageName())
                .putExtra("key_message", message).putExtra("key_message_type", "clicked"));
        shadowOf(Looper.getMainLooper()).idle();

        Intent tapped = shadowOf(app).getNextStartedActivity();
        assertEquals(PurityWebActivity.class.getName(),
                app.getPackageManager().resolveActivity(tapped, 0).activityInfo.name);
        PurityWebActivity page = Robolectric.buildActivity(PurityWebActivity.class, tapped).setup().get();
        WebView web = page.findViewById(R.id.web_webview);
        // Only messageId reaches the page URL and channel_id is left out, giving the base page
        // plus "?&messageId=m7".
        assertEquals(server.url() + "/comi/pages/message/index.html?&messageId=m7", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.titleBar).getVisibility());
    }

    @Test
    public void huaweiAndOppoTapsPassOnlyTheMessagesOwnFields() {
        String page = server.url() + "/comi/pages/message/index.html?";
        ShadowBuild.setBrand("HUAWEI");
        // On HUAWEI the _push_msgid extra is dropped and only messageId m8 is added to the URL.
        assertEquals(page + "&messageId=m8", loaded(new Intent("com.rentedex.comi.COP")
                .putExtra("_push_msgid", "x").putExtra("messageId", "m8")));
        // OPPO wraps the fields as a JSON string in "ext" inside "options".
        ShadowBuild.setBrand("OPPO");
        // On OPPO the messageId comes out of the nested JSON, and linkType does not appear in the
        // URL.
        assertEquals(page + "&messageId=m9", loaded(new Intent("com.rentedex.comi.COP")
                .putExtra("options", "{\"ext\":\"{\\\"messageId\\\":\\\"m9\\\",\\\"linkType\\\":\\\"1\\\"}\"}")));
    }

    private static String loaded(Intent tapped) {
        PurityWebActivity page = Robolectric.buildActivity(PurityWebActivity.class,
                tapped.setPackage(BaseApplication.getInstance().getPackageName())).setup().get();
        return shadowOf((WebView) page.findViewById(R.id.web_webview)).getLastLoadedUrl();
    }

    private static void await(BooleanSupplier done) {
        // Ten-second deadline. Each round idles the main looper and sleeps 20 ms so background
        // work can move on.
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // BooleanSupplier-driven polling has no checked exceptions in its signature, so an
                // interrupt is wrapped unchecked.
                throw new IllegalStateException(e);
            }
        }
    }
}
