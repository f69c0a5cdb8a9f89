/*
 * Robolectric tests that call MeetingViewModel directly against a fresh StubServer for each test.
 * setUp registers the activity stack, creates a user and session, initialises TokenManager, binds
 * the token interceptor, points the base URL at the server, and saves one meeting with 25
 * paragraphs and 125 × 32000 audio bytes. Each asynchronous view-model call reports back through a
 * callback or LiveData. The tests await these results by idling the main looper while OkHttp's
 * threads answer. The server's meeting map is then read back to check collect and title changes.
 */
package com.rentedex.collie.ui.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.rentedex.comi.common.android.AndroidKtKt;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.comi.http.util.OkHttpUtil;
import com.rentedex.model.network.Args;
import com.rentedex.model.network.MeetingInfo;
import com.rentedex.model.network.MeetingParagraph;
import com.rentedex.repository.MeetingRecordRepository;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What MeetingDetailActivity asks of MeetingViewModel, against the stand-in server: the head
 * info, transcript pages of 20, summary cards, collect and cancel, title edits (an empty one is
 * refused), and the audio URL that only a live short token opens.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingDetailServiceTest {
    /**
     * A new server per test, so no records or tokens carry over between tests.
     */
    private StubServer server;
    private State.User user;
    private MeetingViewModel vm;
    private Map<String, Object> meeting;
    private String id;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AndroidKtKt.registerActivityStack(app);
        server = new StubServer().start();
        user = server.state.addUser("wang", "pw", "13800000003", "王五");
        State.Session session = server.state.newSession(user);
        // Set before the repository is created and cleared again in tearDown.
        System.setProperty("comi.fallbackUrl", server.url());
        TokenManager.INSTANCE.init(app);
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        OkHttpUtil.tokenInterceptor.bindContext(app);
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
        List<Map<String, Object>> paragraphs = new ArrayList<>();
        // startTime is in milliseconds at 5 s steps: paragraph 24 starts at 24 × 5000 = 120000.
        for (int i = 0; i < 25; i++) paragraphs.add(Map.of("startTime", i * 5000, "text", "第" + i + "段", "speaker", "1"));
        // 125 × 32000 bytes of audio is reported as 00:02:05, that is 125 s, in the summary card.
        meeting = server.state.saveMeeting(user, 7, "项目周会", "m-9", paragraphs, new byte[125 * 32000]);
        id = String.valueOf(meeting.get("id"));
        vm = new MeetingViewModel(new MeetingRecordRepository());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        System.clearProperty("comi.fallbackUrl");
    }

    /**
     * Up to 500 rounds of idling the main looper and sleeping 10 ms, about 5 s in all, giving
     * network threads real time to answer before their callbacks run on the main thread.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void infoTranscriptPagesAndSummaryCards() throws Exception {
        AtomicReference<MeetingInfo> info = new AtomicReference<>();
        vm.getMeetingInfo(id, i -> { info.set(i); return null; });
        await(() -> info.get() != null);
        assertEquals("项目周会", info.get().getTitle());
        assertEquals("m-9", info.get().getMeetingId());

        // Page 1 holds 20 paragraphs and page 2 the remaining 5; after page 2 originText holds
        // only those 5, so each page replaces the previous one.
        vm.getOriginalMeeting(id, 1);
        await(() -> vm.getOriginText().getValue() != null);
        assertEquals(20, vm.getOriginText().getValue().size());
        vm.getOriginalMeeting(id, 2);
        await(() -> vm.getOriginText().getValue().size() == 5);
        MeetingParagraph last = vm.getOriginText().getValue().get(4);
        assertEquals(120000L, last.getStartTime());

        vm.getGuideInfo(id);
        await(() -> vm.getMeetingSummary().getValue() != null);
        assertFalse(vm.getMeetingSummary().getValue().getNeedPoll());
        Args card = vm.getMeetingSummary().getValue().getTranscriptGuideVos().get(0).getArgs();
        // The paragraph summary begins with the paragraph texts joined by "。".
        assertTrue(card.getParagraphSummary().startsWith("第0段。第1段。"));
        assertEquals("录音时长 00:02:05", card.getMeetingDuration());
    }

    @Test
    public void collectCancelAndTitle() throws Exception {
        AtomicReference<Boolean> ok = new AtomicReference<>();
        vm.collectMeeting(id, true, (s, m) -> { ok.set(s); return null; });
        await(() -> ok.get() != null);
        // type 1 marks a collected meeting and 0 a cancelled one.
        assertEquals(1, meeting.get("type"));
        // Cleared between calls so the next await waits for the new callback, not the old result.
        ok.set(null);
        vm.collectMeeting(id, false, (s, m) -> { ok.set(s); return null; });
        await(() -> ok.get() != null);
        assertEquals(0, meeting.get("type"));

        ok.set(null);
        // An empty title is reported as a failure, and the stored title stays unchanged.
        vm.updateMeetingTitle(id, "", (s, m) -> { ok.set(s); return null; });
        await(() -> ok.get() != null);
        assertFalse(ok.get());
        assertEquals("项目周会", meeting.get("title"));
        ok.set(null);
        vm.updateMeetingTitle(id, "新周会", (s, m) -> { ok.set(s); return null; });
        await(() -> ok.get() != null);
        assertTrue(ok.get());
        assertEquals("新周会", meeting.get("title"));
    }

    @Test
    public void audioOpensOnlyWithALiveShortToken() throws Exception {
        AtomicReference<String> token = new AtomicReference<>();
        vm.getShortToken(t -> { token.set(t); return null; });
        await(() -> token.get() != null);
        // A plain client with no token interceptor, so only the short token in the URL can
        // authorise the request.
        OkHttpClient plain = new OkHttpClient();
        try (Response r = plain.newCall(new Request.Builder().url(vm.getAudioPath(id, token.get())).build()).execute()) {
            assertEquals(200, r.code());
            // The response is 44 bytes longer than the stored audio.
            assertEquals(44 + 125 * 32000, r.body().bytes().length);
        }
        // A token the server never issued is refused with 401.
        try (Response r = plain.newCall(new Request.Builder().url(vm.getAudioPath(id, "stale")).build()).execute()) {
            assertEquals(401, r.code());
        }
    }
}
