/*
 * Exercises BottomInputBox, hosted in a minimal BaseActivity, against a StubServer that issues a
 * session token. Each test drives the box through its views (typing, send clicks, the folder
 * picker, touch events) and then runs the main looper, because results from network threads are
 * posted back there. Text sent to the page is captured as strings by pageCallback in sentToPage,
 * and uploads appear in server.state.uploads. The order in setUp matters: the server, token and
 * base URL are set before anything is picked or sent, and the content provider is registered
 * before any file URI is resolved.
 */
package com.rentedex.collie.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.dorvivex.ap.sdk.ApNoteActivity;
import com.rentedex.collie.R;
import com.rentedex.comi.common.BaseActivity;
import com.rentedex.comi.common.android.AndroidKtKt;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.comi.jsbridge.plugin.core.JSBridge;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Typed text, and a picked and uploaded file or agent, reach the page through the callback it
 * registered; the more panel opens the recording card.
 */
@RunWith(RobolectricTestRunner.class)
public class BottomInputBoxTest {

    /**
     * A minimal host that makes the box its whole content view, so tests can reach the box's
     * children with findViewById on the activity.
     */
    public static class HostActivity extends BaseActivity {
        BottomInputBox box;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The AppCompat theme is set before super.onCreate, so it is in place when the base
            // class and the box's views are created.
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            box = new BottomInputBox(this);
            // The box is given its host activity, and pick() then reads the picker request from
            // this activity's shadow.
            box.setActivityCallBack(this);
            setContentView(box);
        }
    }

    /** Names the document a user picks (its content is registered with the resolver). */
    public static class FilesProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{uri.getLastPathSegment()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // Every document reports the PDF MIME type, which is why the upload card's
            // type-and-size text is expected to start with "PDF".
            return "application/pdf";
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Holds each success payload passed to the page, as a string; the tests parse these back with
     * JSONObject.
     */
    private final List<String> sentToPage = new ArrayList<>();
    /**
     * Takes the place of the page's bridge callback. Only success is recorded, so error or failure
     * calls leave sentToPage unchanged.
     */
    private final JSBridge.CallbackContext pageCallback = new JSBridge.CallbackContext() {
        @Override
        public void success(Object data, boolean keep) {
            sentToPage.add(String.valueOf(data));
        }

        @Override
        public void error(Object data) {
        }

        @Override
        public void failure(String info) {
        }
    };

    private StubServer server;
    private HostActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        State.Session session = server.state.newSession(server.state.addUser("zhang", "pw", "13800000001", "张三"));
        // Points the fallback address at the same server; tearDown clears the property so it does
        // not reach other tests.
        System.setProperty("comi.fallbackUrl", server.url());
        AndroidKtKt.registerActivityStack(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // TokenManager is given a context before setToken, and the session's tokens let the upload
        // request authenticate.
        TokenManager.INSTANCE.init(activity);
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
        Robolectric.setupContentProvider(FilesProvider.class, "test.files");
        // This is set last, once the activity exists; withoutAPageCallbackNothingIsSent replaces
        // it with null.
        activity.box.setInputCallback(pageCallback);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        System.clearProperty("comi.fallbackUrl");
    }

    /**
     * Types into the box, clicks send, then runs pending main-looper work, so posted callbacks and
     * toasts happen before the asserts.
     */
    private void typeAndSend(String text) {
        activity.box.getEditText().setText(text);
        activity.findViewById(R.id.iv_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Creates a file of exactly size bytes in the app's files dir (setLength extends it with
     * zeros). It then registers an input stream for the file's content URI, so the box reads those
     * bytes through the resolver.
     */
    private Uri file(String name, long size) throws Exception {
        try (RandomAccessFile f = new RandomAccessFile(new File(activity.getFilesDir(), name), "rw")) {
            f.setLength(size);
        }
        Uri uri = Uri.parse("content://test.files/" + name);
        shadowOf(activity.getContentResolver()).registerInputStream(uri,
                new FileInputStream(new File(activity.getFilesDir(), name)));
        return uri;
    }

    private void pick(Uri uri) {
        activity.findViewById(R.id.ll_folder).performClick();
        // The folder button must start ACTION_OPEN_DOCUMENT for a result. The picked URI is then
        // handed back as the result's data, with RESULT_OK.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the text of the newest toast, or null if no toast was shown. These toasts use a
     * custom view, so the text is read from its toast_content TextView.
     */
    private static String lastToast() {
        shadowOf(Looper.getMainLooper()).idle();
        if (ShadowToast.getLatestToast() == null) return null;
        TextView text = ShadowToast.getLatestToast().getView().findViewById(com.rentedex.comi.lib_common.R.id.toast_content);
        return text.getText().toString();
    }

    /**
     * Polls up to 100 times at 50 ms (about 5 s) while the box reports an upload in progress,
     * running the looper each round so posted results are handled.
     */
    private void awaitUpload() throws Exception {
        for (int i = 0; i < 100 && activity.box.isUploading(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the flag clears on the network thread before it posts the view changes
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void typedTextGoesToThePageAsASendMessage() throws Exception {
        // Leading and trailing spaces are expected to be trimmed from value. The message carries
        // type "send", isFromAudioRecognize false and no file key.
        typeAndSend("  明天的会议几点？ ");

        assertEquals(1, sentToPage.size());
        JSONObject msg = new JSONObject(sentToPage.get(0));
        assertEquals("send", msg.getString("type"));
        assertEquals("明天的会议几点？", msg.getString("value"));
        assertFalse(msg.getBoolean("isFromAudioRecognize"));
        assertFalse(msg.has("file"));
        // A message that was sent clears the input field.
        assertEquals("", activity.box.getEditText().getText().toString());
    }

    @Test
    public void blankTextIsNotSent() {
        typeAndSend("   ");

        assertTrue(sentToPage.isEmpty());
        // Blank text sends nothing, but the field is still cleared.
        assertEquals("", activity.box.getEditText().getText().toString());
    }

    @Test
    public void withoutAPageCallbackNothingIsSent() {
        // With no page callback, the box shows a toast and keeps the typed text so the user can
        // send it later.
        activity.box.setInputCallback(null);
        typeAndSend("你好");

        assertEquals("页面还未初始化完成，请稍后再试", lastToast());
        assertEquals("你好", activity.box.getEditText().getText().toString());
    }

    @Test
    public void pickedFileIsUploadedAndGoesWithTheNextMessageOnly() throws Exception {
        pick(file("plan.pdf", 2048));
        awaitUpload();

        // The server records one upload for the picked file, named with the provider's display
        // name.
        assertEquals(1, server.state.uploads.size());
        assertEquals("plan.pdf", server.state.uploads.get(0).get("fileName"));
        View upload = activity.findViewById(R.id.uploadView);
        assertTrue(upload.isShown());
        assertEquals("plan.pdf", ((TextView) upload.findViewById(R.id.tvFileName)).getText().toString());
        assertTrue(((TextView) upload.findViewById(R.id.typeAndSize)).getText().toString().startsWith("PDF"));

        typeAndSend("总结这个文件");
        // The second message checks that the first send used up the attachment: only
        // sentToPage.get(0) has a file, and the upload card is hidden.
        typeAndSend("再说一遍");

        // The file field is itself a JSON string, so it is parsed twice. Its fileId must match the
        // id the server assigned.
        JSONObject file = new JSONObject(new JSONObject(sentToPage.get(0)).getString("file"));
        assertEquals(server.state.uploads.get(0).get("fileId"), file.getString("fileId"));
        assertEquals("plan.pdf", file.getString("fileName"));
        assertFalse(new JSONObject(sentToPage.get(1)).has("file"));
        assertFalse(upload.isShown());
    }

    @Test
    public void fileRemovedWhileUploadingDoesNotGoWithTheMessage() throws Exception {
        pick(file("plan.pdf", 2048));
        // The file is deleted straight after the pick, before the upload's answer has been
        // handled.
        activity.findViewById(R.id.ivDelete).performClick();
        // Waits up to 5 s for the request to reach the server, then runs the looper for about 400
        // ms so the late answer is handled after the delete.
        for (int i = 0; i < 100 && server.state.uploads.isEmpty(); i++) Thread.sleep(50);
        for (int i = 0; i < 20; i++) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle(); }
        assertEquals(1, server.state.uploads.size());
        typeAndSend("你好");
        assertFalse(new JSONObject(sentToPage.get(0)).has("file"));
    }

    @Test
    public void failedUploadDropsTheFile() throws Exception {
        // An unknown token makes the upload fail at the server. The failure path must then show a
        // toast, hide the card and attach nothing to the next message.
        TokenManager.INSTANCE.setToken("expired", "");
        pick(file("plan.pdf", 2048));
        awaitUpload();

        assertEquals(activity.getString(R.string.file_upload_failed), lastToast());
        assertFalse(activity.findViewById(R.id.uploadView).isShown());
        typeAndSend("你好");
        assertFalse(new JSONObject(sentToPage.get(0)).has("file"));
    }

    @Test
    public void fileOverTenMegabytesIsRefusedBeforeUpload() throws Exception {
        // The size is 10*1024*1024 + 64*1024 = 10,551,296 bytes, just over 10 MiB. The box must
        // refuse it with a toast before any request and never set the uploading flag.
        pick(file("big.pdf", 10L * 1024 * 1024 + 64 * 1024));

        assertEquals(activity.getString(R.string.file_upload_long_toast), lastToast());
        assertEquals(0, server.state.uploads.size());
        assertFalse(activity.box.isUploading());
    }

    @Test
    public void messageWaitsWhileTheFileIsUploading() {
        // Forces the uploading flag without a pick, so the send path sees an upload in progress
        // and shows the waiting toast instead of sending.
        activity.box.setUploading(true);
        typeAndSend("你好");

        assertEquals(activity.getString(R.string.file_uploading), lastToast());
        assertTrue(sentToPage.isEmpty());
    }

    @Test
    public void agentPickedFromTheListGoesWithTheNextMessage() throws Exception {
        // This is the server's only agent, so the picker list is expected to hold exactly one row.
        Map<String, Object> agent = server.state.addAgent("writer", "写作助手", "帮你写文章");
        // the picker asks for a new layout on every layout pass: frames run only as the clock moves
        ShadowChoreographer.setPaused(true);
        // Typing "@" alone is what opens the agent picker dialog.
        activity.box.getEditText().setText("@");
        Dialog picker = null;
        // Polls up to 100 rounds of 20 ms, moving the looper clock 20 ms each round so paused
        // frames run. The latest dialog counts only if it contains agent_list, since another
        // dialog may be the latest.
        for (int i = 0; i < 100 && (picker == null || !picker.isShowing()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            picker = ShadowDialog.getLatestDialog();
            if (picker != null && picker.findViewById(R.id.agent_list) == null) picker = null;
        }
        assertTrue("picker shown: " + ShadowDialog.getShownDialogs(), picker != null);
        RecyclerView list = picker.findViewById(R.id.agent_list);
        assertEquals(1, list.getAdapter().getItemCount());
        // The list is measured and laid out by hand at 720x1280, so the adapter binds row 0 and
        // findViewHolderForAdapterPosition returns a holder to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        // Choosing the agent must close the picker, clear the "@" and show the agent's card. The
        // next message then carries the agent as a JSON string under "assist".
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(picker.isShowing());
        assertEquals("", activity.box.getEditText().getText().toString());
        assertEquals(agent.get("id"), activity.box.getAssistBean().getId());
        assertTrue(activity.findViewById(R.id.assist_layout).isShown());
        assertEquals("写作助手", ((TextView) activity.findViewById(R.id.name)).getText().toString());
        typeAndSend("写一段开场白");
        JSONObject assist = new JSONObject(new JSONObject(sentToPage.get(0)).getString("assist"));
        assertEquals(agent.get("id"), assist.getString("id"));
    }

    @Test
    public void cancelledHoldToTalkHidesTheVoicePanel() {
        View voice = activity.findViewById(R.id.tv_voice);
        // Pressing down on the voice button shows the voice panel.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_voice).getVisibility());
        // The system takes the gesture away: no ACTION_UP follows.
        voice.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_CANCEL, 10, 10, 0));
        assertEquals(View.GONE, activity.findViewById(R.id.cl_voice).getVisibility());
    }

    @Test
    public void morePanelOpensTheRecordingCard() {
        // The more button opens the panel that holds the recording card, and clicking the card
        // must start ApNoteActivity.
        activity.findViewById(R.id.comi_more_function).performClick();
        assertTrue(activity.findViewById(R.id.cl_more).isShown());
        activity.findViewById(R.id.audio_recording_card).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ApNoteActivity.class.getName(), started.getComponent().getClassName());
    }
}
