/*
 * Runs the app's recording screens end to end under Robolectric against StubServer. The flow goes
 * from MainActivity's start dialog, through the recording activity and its service, to the list
 * and detail screens. The activity and service classes are loaded by name in setUp. startRecording
 * wires the service's binder in before the activity is created, so the screen's bind succeeds. The
 * server's recogniser replies with TEXT, set through a system property. Helpers build each step on
 * the previous one (main screen, start dialog, record, save, recent meeting, detail), and waitFor
 * idles the main looper until each step's result shows.
 */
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
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentedex.collie.R;
import com.rentedex.collie.dialog.ExportRecordFileDialog;
import com.rentedex.collie.view.view.MeetingItem;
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

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import dagger.hilt.internal.GeneratedComponentManager;
import kotlin.Unit;

/**
 * The recording screens as the app opens them: the meeting entry of the main screen's more panel,
 * the start dialog, the recording screen with its service streaming to the stand-in recogniser,
 * and the save dialog; then what the saved recording gives: its place under the list's real-time
 * tab, its time among the recent meetings, and in its detail a summary, export and audio.
 * The screens need the Hilt application (BaseApplication); the classes are named, not imported.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRecordScreenTest {
    /**
     * The sentence the server's recogniser returns, through the comi.stub.meeting.text property.
     * It is compared with the screen rows, the uploaded records, the summary card and the exported
     * file.
     */
    private static final String TEXT = "下周一上线";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private Class<? extends Activity> recordActivity;
    private Class<? extends Service> recordService;

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() throws Exception {
        // Stops here if Robolectric did not start the Hilt-generated application.
        assertTrue(app instanceof GeneratedComponentManager);
        recordActivity = (Class<? extends Activity>) Class.forName("com.rentedex.collie.ui.meeting.MeetingRecordActivity");
        recordService = (Class<? extends Service>) Class.forName("com.rentedex.collie.ui.meeting.RecordMeetingService");
        // Installed before any recording screen or service is built.
        PacedMicrophone.install();
        server = new StubServer().start();
        State.Session session = server.state.newSession(server.state.addUser("wang", "pw", "13800000003", "王五"));
        System.setProperty("comi.fallbackUrl", server.url());
        // Tests that feed the screen by broadcast clear this again, so the server sends no
        // sentence of its own.
        System.setProperty("comi.stub.meeting.text", TEXT);
        TokenManager.INSTANCE.init(app);
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        OkHttpUtil.tokenInterceptor.bindContext(app);
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("comi.stub.meeting.text");
        // The server is null when setUp failed before starting it.
        if (server != null) server.close();
    }

    @Test
    public void meetingStartedFromTheMorePanelIsRecognisedUploadedAndSaved() throws Exception {
        Activity screen = record(mainScreen());
        // The screen's meetingId extra is the task id the server keys its records by.
        String taskId = screen.getIntent().getStringExtra("meetingId");
        RecyclerView rc = screen.findViewById(R.id.rc);
        waitFor(() -> rc.getAdapter().getItemCount() == 1);
        // Creates and binds a holder for row 0 by hand to read the text the adapter puts in it.
        RecyclerView.ViewHolder row = rc.getAdapter().createViewHolder(rc, 0);
        rc.getAdapter().bindViewHolder(row, 0);
        assertEquals(TEXT, ((TextView) row.itemView.findViewById(R.id.content)).getText().toString());
        assertEquals(TEXT, records(taskId).get(0).get("text"));

        String title = ((TextView) screen.findViewById(R.id.title)).getText().toString();
        Map<String, Object> meeting = save(screen);
        assertEquals(title, meeting.get("title"));
        // Saving keeps the task's id: the meeting's id is the numeric form of the task id string.
        assertEquals(Long.parseLong(taskId), meeting.get("id"));
    }

    @Test
    public void recordingWithoutARelatedMeetingIsListedUnderRealTime() {
        Activity main = mainScreen();
        save(record(main));
        // more_record on the start dialog opens MeetingListActivity, built here from the intent
        // the main screen started.
        openStartDialog(main).findViewById(R.id.more_record).performClick();
        Activity list = Robolectric.buildActivity(MeetingListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvMeetingList);
        waitFor(() -> rv.isShown() && rv.getAdapter().getItemCount() == 1);
        // The saved recording has no related meeting, so the btnMeeting tab shows the empty view
        // and the btnRecord tab lists it again.
        list.findViewById(R.id.btnMeeting).performClick();
        waitFor(() -> list.findViewById(R.id.emptyView).isShown());
        list.findViewById(R.id.btnRecord).performClick();
        waitFor(() -> rv.isShown() && rv.getAdapter().getItemCount() == 1);
    }

    @Test
    public void recentMeetingsShowWhenTheyWereMade() {
        Activity main = mainScreen();
        save(record(main));
        MeetingItem recent = recentMeeting(main);
        // Date, then hours and minutes: four-digit year, two-digit month, day, hour and minute,
        // with no seconds.
        assertTrue(recent.timeTv.getText().toString().matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
    }

    @Test
    public void savedMeetingsSummaryTabShowsACardFromItsTranscript() {
        Activity main = mainScreen();
        save(record(main));
        MeetingDetailActivity detail = openRecent(main);
        detail.mBinding.summary.performClick();
        // The summary tab adds a second fragment, and index 1 is taken as the summary.
        waitFor(() -> detail.getSupportFragmentManager().getFragments().size() == 2);
        MeetingSummaryFragment summary = (MeetingSummaryFragment) detail.getSupportFragmentManager().getFragments().get(1);
        waitFor(() -> summary.getMBinding() != null && summary.getMBinding().container.getChildCount() == 1);
        android.view.View card = summary.getMBinding().container.getChildAt(0);
        assertEquals(TEXT + "。", ((TextView) card.findViewById(R.id.content)).getText().toString());
        // "00:00:0" as the prefix means the recording lasted under ten seconds.
        assertTrue(((TextView) card.findViewById(R.id.meeting_time)).getText().toString().startsWith("录音时长 00:00:0"));
    }

    @Test
    public void summaryExportHoldsTheSummary() throws Exception {
        Activity main = mainScreen();
        Map<String, Object> meeting = save(record(main));
        MeetingDetailActivity detail = openRecent(main);
        // ll_above in the detail's menu popup opens the export dialog.
        detail.menuPopup.getContentView().findViewById(R.id.ll_above).performClick();
        ExportRecordFileDialog export = (ExportRecordFileDialog) ShadowDialog.getLatestDialog();
        export.getBinding().exportType.check(R.id.type_summary_text);
        export.getBinding().exportTextType.check(R.id.type_txt);
        export.getBinding().save.performClick();
        waitFor(() -> !export.isShowing());
        // The file lands in the app's external Downloads folder, named by the sanitized title plus
        // ".txt". The $comi_app suffix is how Kotlin names an internal member for Java callers.
        File saved = new File(detail.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
                detail.sanitizeFileName$comi_app((String) meeting.get("title")) + ".txt");
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("会议摘要\n录音时长 00:00:0"));
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).contains("\n" + TEXT + "。\n"));
    }

    @Test
    public void detailPlaysTheRecordedAudio() {
        Activity main = mainScreen();
        Map<String, Object> meeting = save(record(main));
        MeetingDetailActivity detail = openRecent(main);
        // The byte count divided by 32 gives the duration in milliseconds the player should
        // report; for example, 64,000 bytes gives 2,000 ms. A 1 ms tolerance covers rounding.
        long recorded = ((byte[]) meeting.get("audio")).length / 32;
        // The player's own thread schedules by the clock, which moves only when the main looper is idled for a time.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return detail.getTotalMillSeconds$comi_app() > 0;
        });
        assertEquals(recorded, detail.getTotalMillSeconds$comi_app(), 1);
        detail.mBinding.playButton.performClick();
        waitFor(() -> detail.player.isPlaying());
    }

    @Test
    public void stopWithoutSavingStoresNothing() {
        TongyiASR task = createTask();
        Activity screen = startRecording(recordIntent(task), true);
        waitFor(() -> !records(task.getTaskId()).isEmpty());

        screen.findViewById(R.id.shut_down_img).performClick();
        // back_meeting leaves without saving. The screen finishes, no meeting is stored, and the
        // server drops the task.
        ShadowDialog.getLatestDialog().findViewById(R.id.back_meeting).performClick();
        waitFor(screen::isFinishing);

        assertTrue(server.state.meetings.isEmpty());
        assertTrue(server.meetingRec.tasks.isEmpty());
    }

    @Test
    public void threeHoursPauseAndAskToSaveWithoutGoingBack() {
        System.clearProperty("comi.stub.meeting.text");
        Activity screen = startRecording(recordIntent(createTask()), true);
        // A type 3 broadcast carrying 10800 (3 × 3600 seconds) must show the save dialog with
        // go_back hidden and show the pause text.
        recognized(3, "10800");
        shadowOf(Looper.getMainLooper()).idle();

        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save.isShowing());
        assertEquals(android.view.View.GONE, save.findViewById(R.id.go_back).getVisibility());
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.pause_text).getVisibility());
    }

    @Test
    public void interimSentenceGreysOnlyTheWordsNotYetFixed() {
        System.clearProperty("comi.stub.meeting.text");
        Activity screen = startRecording(recordIntent(createTask()), true);
        // The type 1 broadcast comes first, then the type 2 interim sentence.
        recognized(1, "{\"time\":0}");
        recognized(2, "{\"words\":[{\"text\":\"下周一\",\"fixed\":true},{\"text\":\"上线\",\"fixed\":false}]}");
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView rc = screen.findViewById(R.id.rc);
        RecyclerView.ViewHolder row = rc.getAdapter().createViewHolder(rc, 0);
        rc.getAdapter().bindViewHolder(row, 0);
        Spanned content = (Spanned) ((TextView) row.itemView.findViewById(R.id.content)).getText();
        ForegroundColorSpan grey = content.getSpans(0, content.length(), ForegroundColorSpan.class)[0];
        assertEquals("下周一上线", content.toString());
        // The fixed word takes three characters, so the grey span starts at index 3, right where
        // the unfixed word begins.
        assertEquals(3, content.getSpanStart(grey));
    }

    @Test
    public void deniedMicrophoneAsksForSettingsAndClosesOnCancel() {
        TongyiASR task = createTask();
        Activity screen = startRecording(recordIntent(task), false);
        // Request code 1 with RECORD_AUDIO denied brings up the alert dialog. Its negative button
        // closes the screen without starting the service.
        screen.onRequestPermissionsResult(1, new String[]{Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(screen.isFinishing());
        assertNull(shadowOf(app).getNextStartedService());
        // The task was created but never received audio: its audioBytes stays 0.
        assertEquals(0L, server.meetingRec.tasks.get(task.getTaskId()).get("audioBytes"));
    }

    private Activity mainScreen() {
        try {
            // A missing class becomes an AssertionError, so the test fails instead of declaring a
            // checked exception.
            return Robolectric.buildActivity(Class.forName("com.rentedex.collie.ui.main.MainActivity").asSubclass(Activity.class)).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The start dialog, from the meeting entry of the main screen's more panel (opened unless it is). */
    private Dialog openStartDialog(Activity main) {
        // The panel is opened only when cl_more is hidden.
        if (!main.findViewById(R.id.cl_more).isShown()) main.findViewById(R.id.comi_more_function).performClick();
        waitFor(() -> main.findViewById(R.id.meeting_button).isShown());
        main.findViewById(R.id.meeting_button).performClick();
        // Relies on the meeting button showing a dialog, which is then the latest one.
        return ShadowDialog.getLatestDialog();
    }

    /** Starts a recording from the main screen and waits for its first sentence to be uploaded. */
    private Activity record(Activity main) {
        Dialog startDialog = openStartDialog(main);
        // Start becomes enabled only after the dialog finishes its setup, so clicking earlier
        // would do nothing.
        waitFor(() -> startDialog.findViewById(R.id.start).isEnabled());
        startDialog.findViewById(R.id.start).performClick();
        AtomicReference<Intent> opened = new AtomicReference<>();
        waitFor(() -> {
            Intent next = shadowOf(main).getNextStartedActivity();
            // Other activities the main screen starts are skipped until one names the recording
            // activity.
            if (next != null && recordActivity.getName().equals(next.getComponent().getClassName())) opened.set(next);
            return opened.get() != null;
        });
        assertTrue(opened.get().getStringExtra("wssUrl").startsWith("ws://"));
        Activity screen = startRecording(opened.get(), true);
        // Waits for the server to hold at least one record for this task, so a save that follows
        // has content.
        waitFor(() -> !records(screen.getIntent().getStringExtra("meetingId")).isEmpty());
        return screen;
    }

    /** Stops the recording screen with the save dialog's save; answers the meeting it made. */
    private Map<String, Object> save(Activity screen) {
        screen.findViewById(R.id.shut_down_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        waitFor(() -> !server.state.meetings.isEmpty() && screen.isFinishing());
        // Each test saves once, so the first meeting is the one just made.
        return server.state.meetings.get(0);
    }

    private MeetingItem recentMeeting(Activity main) {
        MeetingItem recent = openStartDialog(main).findViewById(R.id.meeting1);
        // The view must be visible and bound to a meeting before it is clicked.
        waitFor(() -> recent.getVisibility() == android.view.View.VISIBLE && recent.getMeeting() != null);
        return recent;
    }

    /** The detail of the start dialog's latest meeting. */
    private MeetingDetailActivity openRecent(Activity main) {
        recentMeeting(main).performClick();
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // Waits for the meeting's info to load before callers reach into the screen.
        waitFor(() -> detail.getMeetingInfo() != null);
        return detail;
    }

    /**
     * Opens the recording screen; with the microphone granted, the service it starts runs (after
     * the screen's onCreate, as on a device) and the screen's bind gets the service's messenger.
     */
    private Activity startRecording(Intent intent, boolean granted) {
        ServiceController<? extends Service> service = null;
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            // The service is built before the activity so its binder can be registered for
            // bindService. Only its instance exists here; onCreate runs later.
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
            // The screen itself must have started the service, with the same wssUrl it was opened
            // with.
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(recordService.getName(), started.getComponent().getClassName());
            assertEquals(intent.getStringExtra("wssUrl"), started.getStringExtra("wssUrl"));
            // onCreate and then onStartCommand (flags 0, start id 1) run only after the screen's
            // onCreate.
            service.create().startCommand(0, 1);
        }
        return screen;
    }

    /** What RecordMeetingService broadcasts to the recording screen. */
    private void recognized(int type, String content) {
        // setPackage keeps the broadcast inside this app's package, where the screen's receiver
        // listens for the "Recognized Text" action.
        app.sendBroadcast(new Intent("Recognized Text").setPackage(app.getPackageName())
                .putExtra("type", type).putExtra("content", content));
    }

    private Intent recordIntent(TongyiASR task) {
        // An empty title, with the task's id and websocket address, the extras the recording
        // screen reads.
        return new Intent(app, recordActivity).putExtra("title", "")
                .putExtra("meetingId", task.getTaskId()).putExtra("wssUrl", task.getWssUrl());
    }

    private TongyiASR createTask() {
        AtomicReference<TongyiASR> task = new AtomicReference<>();
        // The failure callback is ignored here, so a failed create shows up as a waitFor timeout.
        new MeetingViewModel(new MeetingRecordRepository()).createMeetingRecordTask("1", "",
                t -> { task.set(t); return Unit.INSTANCE; }, (code, msg) -> Unit.INSTANCE);
        waitFor(() -> task.get() != null);
        return task.get();
    }

    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> records(String taskId) {
        Map<String, Object> t = server.meetingRec.tasks.get(taskId);
        // Empty when the server holds no such task, for example before its first upload or after a
        // cancel.
        return t == null ? List.of() : (List<Map<String, Object>>) t.get("records");
    }

    private static void waitFor(BooleanSupplier condition) {
        // Ten-second deadline. Each round idles the main looper, where the callbacks are posted,
        // then sleeps 20 ms.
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
