package com.rentedex.collie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.rentedex.collie.databinding.ActivityFeedbackBinding;
import com.rentedex.collie.ui.main.MainActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Mine: opened from the main screen; recommend setting, feedback and the version check against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {
    private StubServer server;
    private State.User user;

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        user = server.state.addUser("zhang", "pw", "13800000001", "张三");
        State.Session session = server.state.newSession(user);
        TokenManager.INSTANCE.init(context);
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
        System.setProperty("comi.fallbackUrl", server.url());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("comi.fallbackUrl");
        server.close();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static String latestToast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView()
                .findViewById(com.rentedex.comi.lib_common.R.id.toast_content)).getText().toString();
    }

    private Intent mineIntentFromMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getMBinding().menuLayoutView.userInfoLayout.performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MineActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void recommendSettingIsWrittenAndReadBack() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, mineIntentFromMain()).setup().get();
        CheckBox recommend = mine.findViewById(R.id.recommend_cb);
        await(() -> server.requestCount() >= 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(recommend.isChecked());

        recommend.performClick();
        await(() -> "1".equals(user.settings.get("recommend_question")));

        MineActivity again = Robolectric.buildActivity(MineActivity.class).setup().get();
        CheckBox readBack = again.findViewById(R.id.recommend_cb);
        await(readBack::isChecked);
    }

    @Test
    public void feedbackIsSentWithContact() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        mine.findViewById(R.id.help_feedback).performClick();
        Intent next = shadowOf(mine).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());

        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        ActivityFeedbackBinding views = ActivityFeedbackBinding.bind(feedback.findViewById(R.id.submit).getRootView());
        views.question.setText("语音识别太慢");
        views.contactPhone.setText("13800000001");
        views.submit.performClick();
        await(() -> server.state.feedbacks.size() == 1);
        Map<String, Object> sent = server.state.feedbacks.get(0);
        assertEquals("语音识别太慢", sent.get("question"));
        assertEquals("13800000001", sent.get("contact"));
        assertEquals(user.id, sent.get("userId"));
        await(feedback::isFinishing);
    }

    @Test
    public void blankFeedbackIsRefused() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((TextView) feedback.findViewById(R.id.question)).setText("   ");
        feedback.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(feedback.getString(R.string.feedback_info), latestToast());
        Thread.sleep(200);
        assertTrue(server.state.feedbacks.isEmpty());
        assertFalse(feedback.isFinishing());
    }

    @Test
    public void newerVersionOnServerMarksMineAndOpensTheStore() throws Exception {
        server.state.version = "1.2.0";
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        View tag = mine.findViewById(R.id.has_new_version);
        await(() -> tag.getVisibility() == View.VISIBLE);

        mine.findViewById(R.id.check_version).performClick();
        await(() -> shadowOf(mine).peekNextStartedActivity() != null);
        Intent store = shadowOf(mine).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains("details?id=" + mine.getPackageName()));
    }

    @Test
    public void sameVersionOnServerLeavesMineUnmarked() throws Exception {
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        await(() -> server.requestCount() > 0);
        mine.findViewById(R.id.check_version).performClick();
        await(() -> "已经是最新版本".equals(latestToast()));
        assertEquals(View.GONE, mine.findViewById(R.id.has_new_version).getVisibility());
    }
}
