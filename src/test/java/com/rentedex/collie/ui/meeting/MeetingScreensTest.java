/*
 * Drives the meeting list and detail screens under Robolectric against a StubServer that setUp
 * seeds with one logged-in user, an empty meeting and a saved meeting with 25 paragraphs and audio
 * bytes. setUp points both the fallback property and UrlConfigManager at the server and stores the
 * session's tokens in TokenManager, so every request the screens make reaches that server as the
 * user. await pumps the main looper while background calls finish, and laidOut gives a
 * RecyclerView a fixed size so rows exist to click. The detail tests share openDetail, which
 * returns only once the saved meeting's title is on screen.
 */
package com.rentedex.collie.ui.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.rentedex.collie.R;
import com.rentedex.collie.dialog.ExportRecordFileDialog;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The meeting list and detail screens under the real application against the stand-in server.
 * Pending: moves to src/test/java once MeetingDetailActivity (needs PurityWebActivity) and
 * BaseApplication compile.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingScreensTest {
    private StubServer server;
    private State.User user;
    private Map<String, Object> meeting;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        // Set next to the base URL so code that reads this property instead still reaches the
        // server; tearDown clears it so it does not carry into other test classes in the same JVM.
        System.setProperty("comi.fallbackUrl", server.url());
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
        // The session's access and refresh tokens are copied into TokenManager below, which is
        // what logs the screens in.
        user = server.state.addUser("zhao", "pw", "13800000004", "赵六");
        State.Session session = server.state.newSession(user);
        Application app = RuntimeEnvironment.getApplication();
        TokenManager.INSTANCE.init(app);
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        // This meeting gives the list a second row, so the search below has something to filter
        // out.
        server.state.addMeeting(user, "需求评审");
        List<Map<String, Object>> paragraphs = new ArrayList<>();
        // Each paragraph starts 5000 ms after the previous one, plus 40: the fourth (i = 3) starts
        // at 15040, and the seek test expects a pause offset of 15000 for it.
        for (int i = 0; i < 25; i++) paragraphs.add(Map.of("startTime", i * 5000 + 40, "text", "第" + i + "段", "speaker", "1"));
        // The returned map is the server's own record, so later asserts on its title and type see
        // what the screens sent.
        meeting = server.state.saveMeeting(user, 7, "项目周会", "", paragraphs, new byte[125 * 32000]);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        System.clearProperty("comi.fallbackUrl");
    }

    /**
     * Runs pending main-looper work before each 10 ms sleep, for at most 500 rounds (about 5 s),
     * then asserts, so a condition that never holds fails the test.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Until a RecyclerView is measured and laid out it has no child views, and
     * findViewHolderForAdapterPosition returns null.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void listSearchOpenAndApplyTheDetailResult() throws Exception {
        MeetingListActivity list = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.rvMeetingList);
        // Two rows: the meeting added in setUp and the saved one.
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);

        ((TextView) list.findViewById(R.id.etSearch)).setText("周会");
        await(() -> rv.getAdapter().getItemCount() == 1);

        laidOut(rv).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking a row starts the detail screen for a result, carrying the meeting id as a
        // string extra.
        ShadowActivity.IntentForResult next = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(MeetingDetailActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(String.valueOf(meeting.get("id")), next.intent.getStringExtra("id"));

        // Builds the result the detail screen would return after a rename, so the list's result
        // handling can be checked without running the detail screen.
        Intent back = new Intent().putExtra("id", String.valueOf(meeting.get("id")))
                .putExtra("type", 1).putExtra("title", "周会（改）").putExtra("isDelete", false);
        shadowOf(list).receiveResult(next.intent, Activity.RESULT_OK, back);
        // Passes only once the first row's title shows the new title from the result.
        await(() -> list.getViewModelStore() != null
                && "周会（改）".equals(((TextView) laidOut(rv).findViewHolderForAdapterPosition(0).itemView
                        .findViewById(R.id.tvTitle)).getText().toString()));
    }

    /** The detail of the saved meeting, once it shows the meeting's title. */
    private MeetingDetailActivity openDetail() throws InterruptedException {
        // The id goes in as a String, the same form the list screen sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingDetailActivity.class)
                .putExtra("id", String.valueOf(meeting.get("id")));
        MeetingDetailActivity detail = Robolectric.buildActivity(MeetingDetailActivity.class, intent).setup().get();
        await(() -> "项目周会".equals(detail.mBinding.title.getText().toString()));
        return detail;
    }

    @Test
    public void detailShowsTranscriptAndCardsAndATapSeeks() throws Exception {
        MeetingDetailActivity detail = openDetail();
        assertEquals("实时录音", detail.mBinding.meetingTag.getText().toString());

        MeetingOriginFragment origin = detail.getMeetingOriginFragment$comi_app();
        // The meeting holds 25 paragraphs but the fragment is expected to hold 20 after its first
        // load.
        await(() -> origin.getParagraphList().size() == 20);
        await(() -> laidOut(origin.getMBinding().rc).findViewHolderForAdapterPosition(3) != null);
        // Taps the play control of the fourth row, whose paragraph begins at 15040 ms.
        origin.getMBinding().rc.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.play).performClick();
        // The tap seeks to the paragraph, shows the player bar and marks that paragraph as being
        // read.
        assertEquals(15000L, detail.getPauseOffset$comi_app());
        assertEquals(View.VISIBLE, detail.mBinding.playLayout.getVisibility());
        assertTrue(origin.getParagraphList().get(3).isReading());

        // Switching to the summary tab adds a second fragment, which is awaited before it is cast.
        detail.mBinding.summary.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        await(() -> detail.getSupportFragmentManager().getFragments().size() == 2);
        MeetingSummaryFragment summary = (MeetingSummaryFragment) detail.getSupportFragmentManager().getFragments().get(1);
        // The summary counts as loaded once its container holds one child view.
        await(() -> summary.getMBinding() != null && summary.getMBinding().container.getChildCount() == 1);
    }

    @Test
    public void renameCollectAndDeleteFromTheDetail() throws Exception {
        MeetingDetailActivity detail = openDetail();

        // Calls the rename callback directly rather than through its dialog; the title must change
        // both on screen and in the server's record.
        new EditTitleCallback(detail).invoke("周会二");
        await(() -> "周会二".equals(detail.mBinding.title.getText().toString()));
        assertEquals("周会二", meeting.get("title"));

        // The popup's centre entry changes the meeting's type on the server to 1.
        detail.menuPopup.getContentView().findViewById(R.id.ll_center).performClick();
        await(() -> Integer.valueOf(1).equals(meeting.get("type")));

        // Deleting finishes the screen with isDelete set and leaves only the meeting added in
        // setUp on the server.
        new DeleteConfirmCallback(detail).invoke();
        await(detail::isFinishing);
        Intent result = shadowOf(detail).getResultIntent();
        assertTrue(result.getBooleanExtra("isDelete", false));
        assertEquals(1, server.state.meetings.size());
    }

    @Test
    public void exportSavesTheTranscriptAsTxtInDownloads() throws Exception {
        MeetingDetailActivity detail = openDetail();

        // The popup's top entry opens the export dialog, read back as the latest dialog.
        detail.menuPopup.getContentView().findViewById(R.id.ll_above).performClick();
        ExportRecordFileDialog export = (ExportRecordFileDialog) ShadowDialog.getLatestDialog();
        export.getBinding().exportType.check(R.id.type_origin_text);
        export.getBinding().exportTextType.check(R.id.type_txt);
        export.getBinding().save.performClick();
        // The file is named after the meeting title plus .txt, in the app's own Downloads
        // directory.
        File saved = new File(detail.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "项目周会.txt");
        // The dialog closes once saving is done, so the file is read only after that.
        await(() -> !export.isShowing());
        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("项目周会\n"));
    }
}
