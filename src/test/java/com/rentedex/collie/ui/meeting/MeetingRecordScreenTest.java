package com.rentedex.collie.ui.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentedex.collie.R;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.comi.http.util.OkHttpUtil;
import com.rentedex.model.network.TongyiASR;
import com.rentedex.repository.MeetingRecordRepository;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import dagger.hilt.internal.GeneratedComponentManager;
import kotlin.Unit;

/**
 * The recording screens as the app opens them: the input box's meeting button, the start dialog,
 * the recording screen with its service streaming to the stand-in recogniser, and the save dialog.
 * The screens need the Hilt application: the tests are skipped until BaseApplication and
 * MeetingRecordActivity are in the build (the classes are named, not imported, so this compiles
 * before).
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRecordScreenTest {
    private static final String TEXT = "下周一上线";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Class<? extends Activity> recordActivity;
    private Class<? extends Service> recordService;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        assertTrue(app instanceof GeneratedComponentManager);
        recordActivity = (Class<? extends Activity>) Class.forName("com.rentedex.collie.ui.meeting.MeetingRecordActivity");
        recordService = (Class<? extends Service>) Class.forName("com.rentedex.collie.ui.meeting.RecordMeetingService");
        server = new StubServer().start();
        State.Session session = server.state.newSession(server.state.addUser("wang", "pw", "13800000003", "王五"));
        System.setProperty("comi.fallbackUrl", server.url());
        System.setProperty("comi.stub.meeting.text", TEXT);
        TokenManager.INSTANCE.init(app);
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        OkHttpUtil.tokenInterceptor.bindContext(app);
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("comi.stub.meeting.text");
        if (server != null) server.close();
    }

    @Test
    public void meetingStartedFromTheDialogIsRecognisedUploadedAndSaved() throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> mainClass = (Class<? extends Activity>) Class.forName("com.rentedex.collie.ui.main.MainActivity");
        Activity main = Robolectric.buildActivity(mainClass).setup().get();
        main.findViewById(R.id.meeting_button).performClick();
        Dialog startDialog = ShadowDialog.getLatestDialog();
        waitFor(() -> startDialog.findViewById(R.id.start).isEnabled());
        startDialog.findViewById(R.id.start).performClick();
        AtomicReference<Intent> opened = new AtomicReference<>();
        waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next != null && recordActivity.getName().equals(next.getComponent().getClassName())) opened.set(next);
            return opened.get() != null;
        });
        String taskId = opened.get().getStringExtra("meetingId");
        assertTrue(opened.get().getStringExtra("wssUrl").startsWith("ws://"));

        Activity screen = startRecording(opened.get(), true);
        RecyclerView rc = screen.findViewById(R.id.rc);
        waitFor(() -> rc.getAdapter().getItemCount() == 1 && !records(taskId).isEmpty());
        RecyclerView.ViewHolder row = rc.getAdapter().createViewHolder(rc, 0);
        rc.getAdapter().bindViewHolder(row, 0);
        assertEquals(TEXT, ((TextView) row.itemView.findViewById(R.id.content)).getText().toString());
        assertEquals(TEXT, records(taskId).get(0).get("text"));

        String title = ((TextView) screen.findViewById(R.id.title)).getText().toString();
        screen.findViewById(R.id.shut_down_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        waitFor(() -> !server.state.meetings.isEmpty());

        assertEquals(title, server.state.meetings.get(0).get("title"));
        assertEquals(Long.parseLong(taskId), server.state.meetings.get(0).get("id"));
        waitFor(screen::isFinishing);
    }

    @Test
    public void stopWithoutSavingStoresNothing() {
        TongyiASR task = createTask();
        Activity screen = startRecording(recordIntent(task), true);
        waitFor(() -> !records(task.getTaskId()).isEmpty());

        screen.findViewById(R.id.shut_down_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.back_meeting).performClick();
        waitFor(screen::isFinishing);

        assertTrue(server.state.meetings.isEmpty());
        assertTrue(server.meetingRec.tasks.isEmpty());
    }

    @Test
    public void threeHoursPauseAndAskToSaveWithoutGoingBack() {
        System.clearProperty("comi.stub.meeting.text");
        Activity screen = startRecording(recordIntent(createTask()), true);
        app.sendBroadcast(new Intent("Recognized Text").setPackage(app.getPackageName())
                .putExtra("type", 3).putExtra("content", "10800"));
        shadowOf(Looper.getMainLooper()).idle();

        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save.isShowing());
        assertEquals(android.view.View.GONE, save.findViewById(R.id.go_back).getVisibility());
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.pause_text).getVisibility());
    }

    @Test
    public void deniedMicrophoneAsksForSettingsAndClosesOnCancel() {
        TongyiASR task = createTask();
        Activity screen = startRecording(recordIntent(task), false);
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(0L, server.meetingRec.tasks.get(task.getTaskId()).get("audioBytes"));
    }

    /**
     * Opens the recording screen; with the microphone granted, the service it starts runs (after
     * the screen's onCreate, as on a device) and the screen's bind gets the service's messenger.
     */
    private Activity startRecording(Intent intent, boolean granted) {
        ServiceController<? extends Service> service = null;
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            service = Robolectric.buildService(recordService, new Intent(app, recordService)
                    .putExtra("wssUrl", intent.getStringExtra("wssUrl"))
                    .putExtra("meetingId", intent.getStringExtra("meetingId")));
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, recordService), service.get().onBind(null));
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        }
        Activity screen = Robolectric.buildActivity(recordActivity, intent).setup().get();
        if (granted) {
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(recordService.getName(), started.getComponent().getClassName());
            assertEquals(intent.getStringExtra("wssUrl"), started.getStringExtra("wssUrl"));
            service.create().startCommand(0, 1);
        }
        return screen;
    }

    private Intent recordIntent(TongyiASR task) {
        return new Intent(app, recordActivity).putExtra("title", "")
                .putExtra("meetingId", task.getTaskId()).putExtra("wssUrl", task.getWssUrl());
    }

    private TongyiASR createTask() {
        AtomicReference<TongyiASR> task = new AtomicReference<>();
        new MeetingViewModel(new MeetingRecordRepository()).createMeetingRecordTask("1", "",
                t -> { task.set(t); return Unit.INSTANCE; }, (code, msg) -> Unit.INSTANCE);
        waitFor(() -> task.get() != null);
        return task.get();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> records(String taskId) {
        Map<String, Object> t = server.meetingRec.tasks.get(taskId);
        return t == null ? List.of() : (List<Map<String, Object>>) t.get("records");
    }

    private static void waitFor(BooleanSupplier condition) {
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
