/*
 * Tests the recording job without its screens, calling MeetingViewModel and TongyiASRManager
 * directly against StubServer. createTask gets a task with a websocket address. The recogniser
 * streams audio to it and reports each event to a listener as a numeric code plus a JSON message.
 * The final sentence is uploaded and the task is saved or cancelled through the view model. The
 * server's reply text or error is chosen per test by system properties, which tearDown clears, and
 * tearDown also releases any recogniser a test made.
 */
package com.rentedex.collie.ui.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.aip.core.tongyi.TongyiASRManager;
import com.google.gson.Gson;
import com.rentedex.collie.bean.AudioRecognizeBean;
import com.rentedex.collie.bean.RecognizeStart;
import com.rentedex.collie.bean.TongyiASRError;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.comi.http.util.OkHttpUtil;
import com.rentedex.model.network.TongyiASR;
import com.rentedex.repository.MeetingRecordRepository;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import kotlin.Unit;

/**
 * The recording job below its screens: a task is created, the recogniser streams the microphone
 * to the task's websocket and gets the sentence back, the sentence is uploaded and the task saved
 * (or cancelled) under a title.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRecordingTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();
    private StubServer server;
    private MeetingViewModel viewModel;
    private TongyiASRManager asr;

    @Before
    public void setUp() throws Exception {
        PacedMicrophone.install();
        server = new StubServer().start();
        State.Session session = server.state.newSession(server.state.addUser("li", "pw", "13800000002", "李四"));
        System.setProperty("comi.fallbackUrl", server.url());
        TokenManager.INSTANCE.init(context);
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        OkHttpUtil.tokenInterceptor.bindContext(context);
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
        // One view model per test, shared by createTask and the upload and save calls.
        viewModel = new MeetingViewModel(new MeetingRecordRepository());
    }

    @After
    public void tearDown() throws Exception {
        if (asr != null) asr.release();
        System.clearProperty("comi.stub.meeting.text");
        System.clearProperty("comi.stub.meeting.error");
        server.close();
    }

    @Test
    public void sentenceIsRecognisedUploadedAndSavedWithTitle() {
        System.setProperty("comi.stub.meeting.text", "今天讨论发布计划");
        TongyiASR task = createTask();
        // Thread-safe lists, as the listener and the test's reads may run on different threads.
        List<int[]> codes = new CopyOnWriteArrayList<>();
        List<String> messages = new CopyOnWriteArrayList<>();
        asr = new TongyiASRManager(context, task.getTaskId());
        asr.setRecognizeListener((code, text) -> {
            codes.add(new int[]{code});
            messages.add(text);
            return Unit.INSTANCE;
        });
        // doInit returns null on success and an error JSON string on failure, as the last test
        // shows.
        assertEquals(null, asr.doInit(context, task.getWssUrl()));
        asr.startDialog();
        waitFor(() -> messages.size() >= 3);

        // The expected codes arrive in order: 1 carries a start payload, 2 follows, and 0 carries
        // the final sentence.
        assertEquals(1, codes.get(0)[0]);
        assertNotNull(gson.fromJson(payload(messages.get(0)), RecognizeStart.class));
        assertEquals(2, codes.get(1)[0]);
        assertEquals(0, codes.get(2)[0]);
        AudioRecognizeBean end = gson.fromJson(payload(messages.get(2)), AudioRecognizeBean.class);
        assertEquals("今天讨论发布计划", end.getResult());
        // The final bean's time must be at least 100.
        assertTrue(end.getTime() >= 100);

        // Uploads the final sentence's begin time, time, text and speaker, then waits until the
        // server lists a record for the task.
        viewModel.uploadRecord(task.getTaskId(), end.getBegin_time(), end.getTime(), end.getResult(), end.getSpeaker_id());
        waitFor(() -> !records(task).isEmpty());
        AtomicReference<Boolean> saved = new AtomicReference<>();
        // false here saves rather than cancels; the callback receives whether the call succeeded.
        viewModel.stopOrSaveMeetingTask(task.getTaskId(), "发布会", end.getResult(), end.getTime(), false,
                ok -> { saved.set(ok); return Unit.INSTANCE; });
        waitFor(() -> saved.get() != null);

        assertTrue(saved.get());
        Map<String, Object> meeting = server.state.meetings.get(0);
        assertEquals("发布会", meeting.get("title"));
        // The saved meeting takes the task's id, and its first paragraph holds the uploaded
        // sentence.
        assertEquals(Long.parseLong(task.getTaskId()), meeting.get("id"));
        assertEquals("今天讨论发布计划", ((List<Map<String, Object>>) meeting.get("paragraphs")).get(0).get("text"));
    }

    @Test
    public void cancelledTaskIsNotStored() {
        TongyiASR task = createTask();
        AtomicReference<Boolean> stopped = new AtomicReference<>();
        // true cancels: the callback still reports success, but the server keeps neither a meeting
        // nor the task.
        viewModel.stopOrSaveMeetingTask(task.getTaskId(), "不要了", "", 0, true,
                ok -> { stopped.set(ok); return Unit.INSTANCE; });
        waitFor(() -> stopped.get() != null);

        assertTrue(stopped.get());
        assertTrue(server.state.meetings.isEmpty());
        assertTrue(server.meetingRec.tasks.isEmpty());
    }

    @Test
    public void recogniserFailureComesAsErrorWithStatusText() {
        System.setProperty("comi.stub.meeting.error", "quota exceeded");
        TongyiASR task = createTask();
        AtomicReference<String> error = new AtomicReference<>();
        asr = new TongyiASRManager(context, task.getTaskId());
        asr.setRecognizeListener((code, text) -> {
            // Code 5 carries the error JSON, whose header status_text is the property set above.
            if (code == 5) error.set(text);
            return Unit.INSTANCE;
        });
        asr.doInit(context, task.getWssUrl());
        asr.startDialog();
        waitFor(() -> error.get() != null);

        TongyiASRError e = gson.fromJson(error.get(), TongyiASRError.class);
        assertEquals("quota exceeded", e.getHeader().getStatus_text());
    }

    @Test
    public void missingAddressIsAnErrorWithoutConnecting() {
        asr = new TongyiASRManager(context, "1");
        AtomicBoolean called = new AtomicBoolean();
        asr.setRecognizeListener((code, text) -> { called.set(true); return Unit.INSTANCE; });
        // With a null address, doInit returns an error JSON with a header instead of connecting.
        String msg = asr.doInit(context, null);

        assertNotNull(gson.fromJson(msg, TongyiASRError.class).getHeader());
        asr.startDialog();
        // No task is created in this test, so a request count of zero also shows that startDialog
        // made no connection.
        assertTrue(!called.get() && server.requestCount() == 0);
    }

    private TongyiASR createTask() {
        AtomicReference<TongyiASR> task = new AtomicReference<>();
        viewModel.createMeetingRecordTask("1", "", t -> { task.set(t); return Unit.INSTANCE; },
                (code, msg) -> { throw new AssertionError(code + " " + msg); });
        waitFor(() -> task.get() != null);
        assertTrue(task.get().getWssUrl().startsWith("ws://"));
        return task.get();
    }

    private List<Map<String, Object>> records(TongyiASR task) {
        Map<String, Object> t = server.meetingRec.tasks.get(task.getTaskId());
        // The task must exist here; a missing task throws a NullPointerException.
        return (List<Map<String, Object>>) t.get("records");
    }

    private static String payload(String message) {
        try {
            // optString gives an empty string when the message has no payload field.
            return new JSONObject(message).optString("payload");
        } catch (org.json.JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline, idling the main looper each round and sleeping 20 ms between
        // checks.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
