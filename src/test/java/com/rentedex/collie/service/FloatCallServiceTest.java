/*
 * Runs FloatCallService under Robolectric with caller ID on and its permissions granted, against a
 * StubServer that knows one user with a job title. A phone-state broadcast is sent, the service
 * intent it leads to is replayed through the ServiceController, and the lookup request is awaited
 * before the floating view is checked. The view is read once by reflection from the service's
 * private floatView field, right after create, so each test checks the instance the service built.
 */
package com.rentedex.collie.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.rentedex.collie.R;
import com.rentedex.collie.util.CallerIdUtil;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.comi.http.util.OkHttpUtil;
import com.rentedex.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Caller ID: the service turned on with the permissions, an incoming call looked up on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FloatCallServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private ServiceController<FloatCallService> controller;
    private View floatView;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        // post sets the user's job title, which the window shows after the name.
        server.state.addUser("li", "pw", "13900000002", "李四").post = "销售经理";
        TokenManager.INSTANCE.init(app);
        TokenManager.INSTANCE.setToken(server.state.newSession(server.state.findUser("li")).accessToken, "");
        OkHttpUtil.tokenInterceptor.bindContext(app);
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
        // The permissions are granted and caller ID is enabled before the service is created.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        CallerIdUtil.INSTANCE.setCallerIdEnabled(app, true);
        controller = Robolectric.buildService(FloatCallService.class).create();
        floatView = findFloatView();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /**
     * Reads the created service's private floatView field by reflection, so this must run after
     * create().
     */
    private View findFloatView() throws Exception {
        java.lang.reflect.Field f = FloatCallService.class.getDeclaredField("floatView");
        f.setAccessible(true);
        return (View) f.get(controller.get());
    }

    /** The phone rings (or stops): the broadcast is turned into the service's action, which is then run. */
    private void callState(String state, String number) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        // The broadcast is expected to lead to a started-service intent. It is taken from the
        // shadow application and passed to onStartCommand with start id 1, because Robolectric
        // does not deliver it to the controller itself.
        Intent sent = shadowOf(app).getNextStartedService();
        controller.withIntent(sent).startCommand(0, 1);
    }

    /**
     * Waits up to 10 s for the server to have seen the given number of requests, then 300 ms more
     * so the answer can be posted, then one idle runs it. On timeout it simply falls through, and
     * the asserts fail.
     */
    private void waitForAnswer(int requests) throws Exception {
        long end = SystemClock.uptimeMillis() + 10_000;
        while (server.requestCount() < requests) {
            Thread.sleep(20);
            if (SystemClock.uptimeMillis() > end) break;
        }
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void knownCallerIsShownAndSavedToContacts() throws Exception {
        callState(TelephonyManager.EXTRA_STATE_RINGING, "13900000002");
        waitForAnswer(1);
        assertEquals(View.VISIBLE, floatView.getVisibility());
        // The name and the job title are joined by two spaces.
        assertEquals("李四  销售经理", ((TextView) floatView.findViewById(R.id.tv_user_name)).getText().toString());
        // The number appears both in the path and as the telephoneNumber query parameter.
        assertEquals("/comi/api/biz/user/phone/13900000002?telephoneNumber=13900000002", server.takeRequest().getPath());

        TextView save = floatView.findViewById(R.id.save_address_book);
        save.performClick();
        assertEquals(app.getString(R.string.save_success), save.getText().toString());
        // Saving to contacts is expected to apply three content provider operations on the
        // contacts authority.
        assertEquals(3, shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size());

        // An idle state ends the call, and no number comes with it.
        callState(TelephonyManager.EXTRA_STATE_IDLE, null);
        assertEquals(View.GONE, floatView.getVisibility());
    }

    @Test
    public void callEndedBeforeTheLookupAnswersLeavesTheWindowHidden() throws Exception {
        callState(TelephonyManager.EXTRA_STATE_RINGING, "13900000002");
        long end = SystemClock.uptimeMillis() + 10_000;
        while (server.requestCount() < 1 && SystemClock.uptimeMillis() < end) Thread.sleep(20);
        Thread.sleep(300);
        // The answer waits on the main looper while the call ends.
        controller.withIntent(new Intent(app, FloatCallService.class).putExtra("action", "hide")).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, floatView.getVisibility());
    }

    @Test
    public void unknownCallerLeavesTheWindowHidden() throws Exception {
        callState(TelephonyManager.EXTRA_STATE_RINGING, "13700000000");
        waitForAnswer(1);
        // Exactly one lookup request is made, and no window is shown for a number the server does
        // not know.
        assertEquals(1, server.requestCount());
        assertEquals(View.GONE, floatView.getVisibility());
    }

    @Test
    public void stopServiceEndsTheForegroundService() {
        // Once created, the service is already in the foreground with a notification.
        assertTrue(shadowOf(controller.get()).getLastForegroundNotification() != null);
        // STOP_SERVICE must make the service stop itself, leave the foreground and remove its
        // notification.
        controller.withIntent(new Intent(app, FloatCallService.class).putExtra("action", "STOP_SERVICE")).startCommand(0, 2);
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
        assertTrue(shadowOf(controller.get()).getNotificationShouldRemoved());
    }
}
