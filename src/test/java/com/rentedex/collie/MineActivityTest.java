/*
 * Robolectric tests of the Mine screen and the screens it opens, each run under BaseApplication
 * against a fresh StubServer. setUp registers a user, opens a session, stores its tokens in
 * TokenManager, and points both UrlConfigManager and the comi.fallbackUrl property at the server.
 * tearDown clears the property and closes the server. Screens are created from their class names
 * through start. Asynchronous results are waited for with await, which keeps running the main
 * looper while replies arrive from the server. WebScreensTest also imports start and await.
 */
package com.rentedex.collie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.collie.databinding.ActivityFeedbackBinding;
import com.rentedex.collie.util.CallerIdUtil;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Mine: opened from the main screen; recommend setting, feedback and the version check against the
 * stand-in server, under the real application. The screens are looked up by name.
 */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
    /**
     * Fresh for each test, so server-side settings, feedbacks and the version set by one test
     * never reach another.
     */
    private StubServer server;
    /**
     * The logged-in user; tests read its settings map and id to check what the app sent.
     */
    private State.User user;

    /**
     * Loads the activity class from a name relative to com.rentedex.collie, for example
     * "ui.main.MainActivity" becomes com.rentedex.collie.ui.main.MainActivity, then builds it with
     * the given intent and returns the instance; the casts are unchecked because Class.forName
     * returns Class<?>.
     */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(String screen, Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName("com.rentedex.collie." + screen);
        } catch (ClassNotFoundException e) {
            // assertTrue with false always throws, so the return after it is never reached and
            // only satisfies the compiler.
            assertTrue(screen + " is not in the build yet", false);
            return null;
        }
        // A null intent is accepted; setup takes the activity through create, start, resume and
        // visible before get returns it.
        return (T) Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Before
    public void setUp() throws Exception {
        // Compares by class name, so the check passes only when Robolectric built the manifest's
        // BaseApplication and not a plain Application.
        assertTrue("needs the real application",
                RuntimeEnvironment.getApplication().getClass().getName().equals("com.rentedex.collie.BaseApplication"));
        server = new StubServer();
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        user = server.state.addUser("zhang", "pw", "13800000001", "张三");
        State.Session session = server.state.newSession(user);
        TokenManager.INSTANCE.init(context);
        // TokenManager.INSTANCE lives for the whole process, so each setUp overwrites whatever
        // tokens the previous test left with this test's fresh session.
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
        // Cleared again in tearDown, so a later test class does not reach this test's closed
        // server through it.
        System.setProperty("comi.fallbackUrl", server.url());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("comi.fallbackUrl");
        if (server != null) server.close();
    }

    /**
     * Checks the condition up to 250 times, each round idling the main looper and then sleeping 20
     * ms, so it waits about 5 seconds at most; the final assertTrue fails the test if the
     * condition still does not hold.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            // Runs work posted to the main thread, such as callbacks for finished network replies,
            // which does not run while the test thread is busy.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns the text of the most recent toast, read from the toast_content view of its layout,
     * or null when no toast has been shown.
     */
    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()
                .findViewById(com.rentedex.comi.lib_common.R.id.toast_content)).getText().toString();
    }

    /**
     * Opens MainActivity, clicks the user info area and checks that the intent it started targets
     * MineActivity; the tests then pass that intent to start, so Mine opens as the main screen
     * opens it.
     */
    private Intent mineIntentFromMain() {
        Activity main = start("ui.main.MainActivity", null);
        main.findViewById(R.id.user_info_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.rentedex.collie.MineActivity", next.getComponent().getClassName());
        return next;
    }

    @Test
    public void recommendSettingIsWrittenAndReadBack() throws Exception {
        Activity mine = start("MineActivity", mineIntentFromMain());
        CheckBox recommend = mine.findViewById(R.id.recommend_cb);
        // Waits until at least two requests have reached the server after Mine opened, before the
        // checkbox's first state is read.
        await(() -> server.requestCount() >= 2);
        // One more idle, so the callbacks of those replies have updated the checkbox before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recommend.isChecked());

        recommend.performClick();
        // The click is sent to the server, which stores the setting for this user as the string
        // "1" under recommend_question.
        await(() -> "1".equals(user.settings.get("recommend_question")));

        // A second Mine, opened without an intent, has to read the stored value back from the
        // server and tick the box.
        Activity again = start("MineActivity", null);
        CheckBox readBack = again.findViewById(R.id.recommend_cb);
        await(readBack::isChecked);
    }

    @Test
    public void feedbackIsSentWithContact() throws Exception {
        Activity mine = start("MineActivity", null);
        mine.findViewById(R.id.help_feedback).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals("com.rentedex.collie.FeedbackActivity", next.getComponent().getClassName());

        Activity feedback = start("FeedbackActivity", next);
        // Binds the generated binding to the submit button's parent, which is taken as the root
        // that holds the other feedback fields.
        ActivityFeedbackBinding views = ActivityFeedbackBinding.bind((View) feedback.findViewById(R.id.submit).getParent());
        views.question.setText("语音识别太慢");
        views.contactPhone.setText("13800000001");
        views.submit.performClick();
        // feedbacks records every submission the server received; exactly one has to arrive.
        await(() -> server.state.feedbacks.size() == 1);
        Map<String, Object> sent = server.state.feedbacks.get(0);
        assertEquals("语音识别太慢", sent.get("question"));
        assertEquals("13800000001", sent.get("contact"));
        // The stored feedback carries the id of the logged-in user.
        assertEquals(user.id, sent.get("userId"));
        await(feedback::isFinishing);
    }

    @Test
    public void blankFeedbackIsRefused() throws Exception {
        Activity feedback = start("FeedbackActivity", null);
        ((TextView) feedback.findViewById(R.id.question)).setText("   ");
        feedback.findViewById(R.id.submit).performClick();
        // Idle so that the toast posted by the click is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // A text of only spaces counts as blank, so the feedback_info toast appears.
        assertEquals(feedback.getString(R.string.feedback_info), latestToast());
        // Waits 200 ms so that any request sent would have time to arrive before the server's list
        // is checked for emptiness.
        Thread.sleep(200);
        assertTrue(server.state.feedbacks.isEmpty());
        // The screen stays open when the submission is refused.
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void newerVersionOnServerMarksMineAndOpensTheStore() throws Exception {
        // The server now reports a newer version, which Mine is expected to show by making
        // has_new_version visible.
        server.state.version = "1.2.0";
        Activity mine = start("MineActivity", null);
        View tag = mine.findViewById(R.id.has_new_version);
        await(() -> tag.getVisibility() == View.VISIBLE);

        mine.findViewById(R.id.check_version).performClick();
        // peek leaves the intent in place, so getNextStartedActivity can take it on the next line.
        await(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent store = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link carries the app's package name after details?id=.
        assertTrue(store.getDataString(), store.getDataString().contains("details?id=" + mine.getPackageName()));
    }

    @Test
    public void sameVersionOnServerLeavesMineUnmarked() throws Exception {
        Activity mine = start("MineActivity", null);
        // Waits until Mine has reached the server at least once before the version check is
        // clicked.
        await(() -> server.requestCount() > 0);
        mine.findViewById(R.id.check_version).performClick();
        // With the server's default version, the check ends in a toast saying the app is already
        // up to date.
        await(() -> "已经是最新版本".equals(latestToast()));
        assertEquals(View.GONE, mine.findViewById(R.id.has_new_version).getVisibility());
    }

    @Test
    public void refusedRefreshOpensTheLauncherOnceAndItTheLogin() throws Exception {
        // The relaunch of the launcher is read from the application's shadow rather than from
        // either activity's.
        Application app = RuntimeEnvironment.getApplication();
        Activity main = start("ui.main.MainActivity", null);
        Activity mine = start("MineActivity", null);
        // Lets the requests sent on opening finish and their callbacks run, so the drain below
        // removes every start they caused.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Drains every recorded activity start, so only starts caused by the refused refresh
        // remain.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        // Expires every access token and forgets every refresh token, so the next request fails
        // and the token refresh that follows is refused as well.
        server.state.expireAccessTokens();
        server.state.byRefresh.clear();
        // The click sends an authorised request, which is enough to trigger the refresh.
        mine.findViewById(R.id.recommend_cb).performClick();
        // Both open screens, Main and Mine, are finished after the refresh is refused.
        await(() -> main.isFinishing() && mine.isFinishing());
        // More time and another idle, so that a second launcher start, if any, would be recorded
        // before the assertNull below.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        Intent launcher = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadActivity.class.getName(), launcher.getComponent().getClassName());
        // Exactly one launcher start, even though two screens were open.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The relaunched LoadActivity finds no usable login and routes to SMS login.
        Activity load = Robolectric.buildActivity(LoadActivity.class, launcher).setup().get();
        assertEquals("com.rentedex.collie.ui.login.SMSLoginActivity",
                shadowOf(load).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callerIdTickStartsTheServiceAndUntickStopsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the phone, call-log and contact permissions and allows overlays, so ticking the
        // box leads straight to the service start checked below.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        ShadowSettings.setCanDrawOverlays(true);
        Activity mine = start("MineActivity", null);
        CheckBox callerId = mine.findViewById(R.id.caller_id_cb);
        assertFalse(callerId.isChecked());
        // Opening Mine with caller id off sends a stop to the service; draining the queue leaves
        // only the services started by the clicks.
        while (shadowOf(app).getNextStartedService() != null) { } // the stop sent on open

        callerId.performClick();
        assertTrue(callerId.isChecked());
        assertTrue(CallerIdUtil.INSTANCE.isCallerIdEnabled(app));
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals("com.rentedex.collie.service.FloatCallService", start.getComponent().getClassName());
        // A start carries no action extra, while the stop below is marked by the action
        // STOP_SERVICE.
        assertNull(start.getStringExtra("action"));

        callerId.performClick();
        assertFalse(callerId.isChecked());
        assertFalse(CallerIdUtil.INSTANCE.isCallerIdEnabled(app));
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals("com.rentedex.collie.service.FloatCallService", stop.getComponent().getClassName());
        assertEquals("STOP_SERVICE", stop.getStringExtra("action"));
    }

    @Test
    public void aboutShowsTheVersionAndTheServerBuilderInfo() throws Exception {
        Activity mine = start("MineActivity", null);
        ArrayList<View> about = new ArrayList<>();
        // The About entry is found by its about_comi text; findViewsWithText fills the list with
        // every matching view, and the first match is clicked.
        mine.getWindow().getDecorView().findViewsWithText(about, mine.getString(R.string.about_comi), View.FIND_VIEWS_WITH_TEXT);
        about.get(0).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals("com.rentedex.collie.AboutComiActivity", next.getComponent().getClassName());

        Activity info = start("AboutComiActivity", next);
        // The version line is the build's versionName with a V in front.
        assertEquals("V" + BuildConfig.VERSION_NAME, ((TextView) info.findViewById(R.id.app_version)).getText().toString());
        TextView builder = info.findViewById(R.id.builder_id_tv);
        // Waits for the builder name sent by the server; the concurrency value, 10, is read only
        // after that, once the server info is on screen.
        await(() -> "comi-builder".equals(builder.getText().toString()));
        assertEquals("10", ((TextView) info.findViewById(R.id.concurrency_tv)).getText().toString());
    }
}
