/*
 * Robolectric tests of the history search screen, the single web page opened by the COP action or
 * by url, and the multi-page web screen. Each test runs under BaseApplication against a fresh
 * StubServer with a logged-in user, set up as in MineActivityTest, and builds screens with that
 * class's start and await helpers. Tests seed the server with chat records or a version. They then
 * drive the screens through clicks, text input, reflective calls and the JS bridge, and check
 * which urls the web views loaded, what JavaScript they evaluated, which intents were started and
 * which views are shown.
 */
package com.rentedex.collie;

import static com.rentedex.collie.MineActivityTest.await;
import static com.rentedex.collie.MineActivityTest.start;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.rentedex.collie.view.view.TagFlowLayout;
import com.rentedex.comi.common.BaseActivity;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.comi.jsbridge.SystemWebView;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

/**
 * Search of the chat history, the plain web page (COP action, update dialog) and the dual web page.
 * The screens are looked up by name (see MineActivityTest.start); skipped until they are in the build.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {
    private StubServer server;
    private State.User user;
    /**
     * The application context, used to resolve intents and to name target classes.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        assertTrue("needs the real application",
                RuntimeEnvironment.getApplication().getClass().getName().equals("com.rentedex.collie.BaseApplication"));
        server = new StubServer();
        server.start();
        context = RuntimeEnvironment.getApplication();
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
        if (server != null) server.close();
    }

    /**
     * Measures and lays out the view at a fixed 1080 by 1920 px, so a RecyclerView binds its
     * visible rows and findViewHolderForAdapterPosition can return a holder.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    @Test
    public void searchFindsHistoryOpensTheHitAndKeepsTheKeyword() throws Exception {
        // Two records for the user, and only the first title contains the keyword; its id is kept
        // for the expected url.
        Map<String, Object> hit = server.state.addChatRecord(user, "周报整理", "a1");
        server.state.addChatRecord(user, "出差安排", "a2");
        Activity search = start("SearchActivity", null);
        RecyclerView results = search.findViewById(R.id.recyclerView);

        ((EditText) search.findViewById(R.id.etSearch)).setText("周报");
        // Typing alone starts the search; the list becomes visible once the single match arrives.
        await(() -> results.getAdapter().getItemCount() == 1 && results.getVisibility() == View.VISIBLE);
        layout(results);
        RecyclerView.ViewHolder first = results.findViewHolderForAdapterPosition(0);
        assertEquals("周报整理", ((TextView) first.itemView.findViewById(R.id.tvTitle)).getText().toString());

        first.itemView.performClick();
        // Opening a hit starts InputWebActivity, with the hit's assistant and history session
        // carried in the url extra.
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals("com.rentedex.collie.ui.main.InputWebActivity", opened.getComponent().getClassName());
        String url = opened.getStringExtra("url");
        // startsWith leaves room for anything appended after the session id.
        assertTrue(url, url.startsWith(server.url() + "/comi/pages/main/index.html?assistantId=a1&historySessionId=" + hit.get("id")));

        // A new search screen shows the keyword searched above as its only history tag, so the
        // history outlives the screen instance.
        Activity again = start("SearchActivity", null);
        assertEquals(java.util.List.of("周报"), ((TagFlowLayout) again.findViewById(R.id.layoutTags)).getTags());
    }

    @Test
    public void blankSearchShowsTheHistoryTagsInsteadOfResults() throws Exception {
        server.state.addChatRecord(user, "周报整理", "a1");
        Activity search = start("SearchActivity", null);
        EditText input = search.findViewById(R.id.etSearch);
        RecyclerView results = search.findViewById(R.id.recyclerView);
        input.setText("周报");
        await(() -> results.getVisibility() == View.VISIBLE);
        // Request count once the search is done; blank input must not add to it.
        int requests = server.requestCount();

        // Spaces only count as blank: results hide and the history returns without any looper
        // idle, as the assertions that follow show.
        input.setText("   ");
        assertEquals(View.GONE, results.getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.llSearchHistory).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.layoutTags).getVisibility());
        // The clear button is hidden for blank input as well.
        assertEquals(View.GONE, search.findViewById(R.id.ivClear).getVisibility());
        assertEquals(0, results.getAdapter().getItemCount());
        // Gives any search sent for the blank text time to reach the server before the counts are
        // compared.
        Thread.sleep(200);
        assertEquals(requests, server.requestCount());
    }

    @Test
    public void copActionWithSummaryDataLoadsTheCreateCopPage() {
        // setPackage limits resolution to this app, so the manifest's filter for the COP action is
        // what gets checked.
        Intent cop = new Intent("com.rentedex.comi.COP").setPackage(context.getPackageName())
                .putExtra("type", "CREATE_SUMMARY")
                .putExtra("summary_data", "{\"id\":\"m42\",\"title\":\"周会\"}");
        // resolveActivity picks the activity whose manifest filter accepts the COP action.
        ResolveInfo target = context.getPackageManager().resolveActivity(cop, 0);
        assertNotNull(target);
        assertEquals("com.rentedex.collie.PurityWebActivity", target.activityInfo.name);

        Activity page = start("PurityWebActivity", cop);
        WebView web = page.findViewById(R.id.web_webview);
        // The page url is built from summary_data: its id goes into id, its title into name, and
        // openApp and recordType have fixed values; a loaded page also shows the title bar.
        assertEquals(server.url() + "/comi/pages/cop/index.html?id=m42&openApp=newCollaboration&name=周会&recordType=recordCard",
                shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.titleBar).getVisibility());
    }

    @Test
    public void todoListActionHandsItsTasksToThePageOnce() {
        // No package is set, because buildActivity gives the intent the activity's own component,
        // so no resolution is needed.
        Intent todo = new Intent("com.rentedex.comi.COP").putExtra("type", "CREATE_TODO_LIST")
                .putExtra("task_data", "[{\"title\":\"写周报\"}]");
        Activity page = start("PurityWebActivity", todo);
        SystemWebView web = page.findViewById(R.id.web_webview);
        // Acts as the page calling the native Service plugin through the bridge, with a JSON
        // message that carries a call id.
        web.getBridge().exec("{\"id\":\"t1\",\"plugin\":\"Service\",\"action\":\"getTodoTasks\",\"params\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The reply reaches the page as evaluated JavaScript, where the task list sits inside a
        // quoted JSON string and so appears escaped.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("{\\\"tasks\\\":[{\\\"title\\\":\\\"写周报\\\"}]}"));
        // A second call gets an empty list, so the tasks from the intent are handed out only once.
        web.getBridge().exec("{\"id\":\"t2\",\"plugin\":\"Service\",\"action\":\"getTodoTasks\",\"params\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("{\\\"tasks\\\":[]}"));
    }

    @Test
    public void copActionOfUnknownTypeLoadsNothing() {
        // A type the page does not know: no url is loaded and the title bar stays hidden.
        Intent cop = new Intent("com.rentedex.comi.COP").putExtra("type", "CREATE_SOMETHING");
        Activity page = start("PurityWebActivity", cop);
        assertNull(shadowOf((WebView) page.findViewById(R.id.web_webview)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.titleBar).getVisibility());
    }

    @Test
    public void updateDialogShowsTheServerVersionAndOpensTheStore() throws Exception {
        server.state.version = "1.2.0";
        Intent intent = new Intent().setClassName(context, "com.rentedex.collie.PurityWebActivity").putExtra("url", server.url() + "/comi/pages/main/index.html");
        BaseActivity page = start("PurityWebActivity", intent);
        // showUpdateDialog is declared on BaseActivity, which is why start's result is typed as
        // that; the dialog appears once the version reply arrives.
        page.showUpdateDialog();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog shows the server's version in its version_name view.
        assertEquals("CoMi V1.2.0", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());

        // Confirming opens the store page for this package, as the version check in Mine does.
        dialog.findViewById(R.id.confirm).performClick();
        Intent store = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains("details?id=" + page.getPackageName()));
    }

    /** One page of the dual web page: url, title, openType, isM3OriginalForm. */
    private static final String MULTI_PAGE = "{\"url\":\"%s\",\"title\":\"%s\",\"openType\":\"%s\",\"showTitle\":true,\"webviewBgRgb\":\"\","
            + "\"defaultSelected\":false,\"titleBg\":\"\",\"pageForm\":\"\",\"isM3OriginalForm\":\"%s\",\"titleBgRgb\":\"\"}";

    @Test
    public void multiWebWithOnlyTheOriginalFormOpensIt() throws Exception {
        // isM3OriginalForm is filled in as the string "true" or "false", not as a JSON boolean.
        String webData = "{\"webPages\":[" + String.format(MULTI_PAGE, server.url() + "/comi/pages/origin/index.html", "原始表单", "", "true") + "]}";
        Intent intent = new Intent().setClassName(context, "com.rentedex.collie.ui.main.MultiWebActivity").putExtra("webData", webData);
        Activity multi = start("ui.main.MultiWebActivity", intent);
        // getSmartFormIndex is called by reflection on the instance; with one page, which is the
        // original form, it returns 0 and the pager stays on page 0.
        assertEquals(0, multi.getClass().getMethod("getSmartFormIndex").invoke(multi));
        assertEquals(0, ((ViewPager2) multi.findViewById(R.id.multi_web_pager)).getCurrentItem());
    }

    @Test
    public void multiWebSwitchesBetweenOriginalAndSmartForm() throws Exception {
        // Page 0 is the smart form with openType input and page 1 the original form; the
        // assertions below expect getSmartFormIndex to return 1 and the pager to start on page 0.
        String webData = "{\"webPages\":[" + String.format(MULTI_PAGE, server.url() + "/comi/pages/smart/index.html", "智能表单", "input", "false")
                + "," + String.format(MULTI_PAGE, server.url() + "/comi/pages/origin/index.html", "原始表单", "", "true") + "]}";
        Intent intent = new Intent().setClassName(context, "com.rentedex.collie.ui.main.MultiWebActivity").putExtra("webData", webData);
        Activity multi = start("ui.main.MultiWebActivity", intent);
        ViewPager2 pager = multi.findViewById(R.id.multi_web_pager);
        TextView switchButton = multi.findViewById(R.id.switch_container_tv);
        // With two forms the switch button is visible.
        assertEquals(View.VISIBLE, switchButton.getVisibility());
        assertEquals(1, multi.getClass().getMethod("getSmartFormIndex").invoke(multi));
        assertEquals(0, pager.getCurrentItem());

        // Each click moves the pager to the other page and swaps the button's glyph, checked below
        // by its code point.
        switchButton.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertEquals(new String(Character.toChars(0xE6D1)), switchButton.getText().toString());

        switchButton.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertEquals(new String(Character.toChars(0xE6EA)), switchButton.getText().toString());

        // switchForm(false) is invoked directly; the test idles the main looper before reading the
        // pager, which ends on page 1.
        multi.getClass().getMethod("switchForm", boolean.class).invoke(multi, false);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void multiWebKeepsItsPagesWhenTheScreenIsRecreated() throws Exception {
        String url = server.url() + "/comi/pages/smart/index.html";
        String webData = "{\"webPages\":[" + String.format(MULTI_PAGE, url, "智能表单", "input", "false") + "]}";
        Intent intent = new Intent().setClassName(context, "com.rentedex.collie.ui.main.MultiWebActivity").putExtra("webData", webData);
        // recreate destroys and rebuilds the activity, so its pages have to come back from the
        // intent or from saved state.
        Activity multi = Robolectric.buildActivity(com.rentedex.collie.ui.main.MultiWebActivity.class, intent).setup().recreate().get();
        // Lays out the whole window, so the pager creates its page and that page's web view can be
        // found.
        layout(multi.getWindow().getDecorView());
        WebView page = multi.findViewById(R.id.multi_web_view);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
        // The bottom input bar is shown for the page whose openType is input.
        assertEquals(View.VISIBLE, ((View) multi.findViewById(R.id.multi_web_bottom_input)).getVisibility());
    }
}
