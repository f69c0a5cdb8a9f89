/*
 * Robolectric tests that drive MainActivity against a StubServer started once for the whole class.
 * Before each test a new user gets 25 chat records and a session, its tokens and the server's base
 * URL are installed, and the activity is built. Each test then waits until the history list shows
 * its first page of 20 chats. Tests act in two ways: through the history RecyclerView's rows,
 * popup and dialogs, or by sending JSON messages to the preloaded web view's bridge and parsing
 * the JavaScript it evaluates in reply. Server state is read directly to confirm that renames and
 * deletes reached it.
 */
package com.rentedex.collie.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.rentedex.collie.BaseApplication;
import com.rentedex.collie.R;
import com.rentedex.collie.adapter.HistoryChatAdapter;
import com.rentedex.collie.model.MainViewModel;
import com.rentedex.comi.common.viewmodel.bean.HistoryChatBean;
import com.rentedex.comi.common.viewmodel.bean.HistoryChatItem;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.comi.jsbridge.SystemWebView;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** The main screen against the stand-in server: its page, the page's bridge calls, and the chat history. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Prefix of each bridge reply the native side evaluates; the reply's JSON sits between this
     * prefix and the final closing parenthesis.
     */
    private static final String REPLY = "window.ZYJSBridgeNativeToJS && window.ZYJSBridgeNativeToJS(";
    /**
     * Shared by every test and never reset, so records pile up across tests; each test therefore
     * works only with its own newly added user.
     */
    static StubServer server;

    private State.User user;
    private MainActivity main;
    private SystemWebView web;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StubServer();
        server.start();
        // Set once, before any test builds an activity, so comi.fallbackUrl points at this server.
        System.setProperty("comi.fallbackUrl", server.url());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void openMain() {
        // The nextId suffix keeps the user name unique, because the server outlives each test.
        user = server.state.addUser("u" + server.state.nextId(), "pw", "13800000003", "王五");
        // 25 records is five more than the first page of 20 that openMain waits for, which leaves
        // a short second page for historyPagesInUntilAShortPage to load.
        for (int i = 1; i <= 25; i++) server.state.addChatRecord(user, "对话" + i, "a1");
        State.Session session = server.state.newSession(user);
        // Tokens and base URL are installed before setup(), because setup() is what starts the
        // page load and the first history fetch that the tests then wait on.
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The page lives in the application's preloaded web view rather than one the activity
        // inflates; the first test checks that it is attached to the main layout.
        web = BaseApplication.getInstance().getPreloadedWebView();
        waitFor(() -> chats().size() == 20);
    }

    /**
     * Checks the condition, then advances the paused main looper by 20 ms, so that posted work and
     * network results delivered to the main thread can run; fails with "timed out" once 5 s of
     * wall-clock time have passed.
     */
    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private RecyclerView list() {
        return main.getMBinding().menuLayoutView.recyclerView;
    }

    /**
     * Only ChatItem entries are collected, so an index here can differ from the adapter position
     * of the same chat.
     */
    private List<HistoryChatBean> chats() {
        List<HistoryChatBean> out = new ArrayList<>();
        HistoryChatAdapter adapter = (HistoryChatAdapter) list().getAdapter();
        for (HistoryChatItem item : adapter.getCurrentList()) {
            if (item instanceof HistoryChatItem.ChatItem) out.add(((HistoryChatItem.ChatItem) item).getBean());
        }
        return out;
    }

    /** The row of the chat with this name, laid out on demand. */
    private View row(String name) {
        RecyclerView rv = list();
        List<HistoryChatItem> items = ((HistoryChatAdapter) rv.getAdapter()).getCurrentList();
        // pos stays -1 if no chat has this name; if several chats share the name, the last one
        // wins.
        int pos = -1;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof HistoryChatItem.ChatItem
                    && ((HistoryChatItem.ChatItem) items.get(i)).getBean().getName().equals(name)) pos = i;
        }
        rv.scrollToPosition(pos);
        // Measuring and laying out at a fixed 1080x1920 after the scroll binds the target row, so
        // findViewHolderForAdapterPosition can return its holder.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * A long press on a row opens a PopupWindow; the view with the given id is looked up in the
     * latest popup the application shadow recorded.
     */
    private View popupItem(String chat, int id) {
        row(chat).performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(id);
    }

    /**
     * Returns this test's user's server record with that name, or null after a delete or rename;
     * matching on userId keeps other tests' users out of the search.
     */
    private Map<String, Object> record(String name) {
        for (Map<String, Object> r : server.state.chatRecords) {
            if (user.id.equals(r.get("userId")) && name.equals(r.get("name"))) return r;
        }
        return null;
    }

    @Test
    public void showsTheMainPageOfTheServerInThePreloadedWebView() {
        assertEquals(server.url() + "/comi/pages/main/index.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getParent() == main.getMBinding().mainLayoutView.webWebviewLl);
    }

    @Test
    public void historyPagesInUntilAShortPage() {
        // Newest first: the 25th record heads the first page.
        assertEquals("对话25", chats().get(0).getName());
        MainViewModel vm = new ViewModelProvider(main).get(MainViewModel.class);
        // Fetching the next page adds the remaining 5 chats, ending at 对话1, and hasMoreData then
        // turns false.
        vm.getChatHistory("", false);
        waitFor(() -> chats().size() == 25);
        assertEquals("对话1", chats().get(24).getName());
        assertFalse(vm.getHasMoreData().getValue());
    }

    @Test
    public void renameGoesThroughTheSheetToTheServer() {
        // Rename path: the popup's edit item opens a sheet dialog, the new name goes into
        // edit_content, and save sends it.
        popupItem("对话25", R.id.ll_edit).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((EditText) sheet.findViewById(R.id.edit_content)).setText("改名了");
        sheet.findViewById(R.id.save).performClick();
        waitFor(() -> chats().get(0).getName().equals("改名了"));
        assertNotNull(record("改名了"));
    }

    @Test
    public void severalChatsAreDeletedAfterTheConfirm() {
        // ll_multi switches the list to multi-select; the two row clicks select chats, btnDelete
        // asks for confirmation, and only sure_btn sends the delete.
        popupItem("对话25", R.id.ll_multi).performClick();
        row("对话25").performClick();
        row("对话24").performClick();
        main.getMBinding().menuLayoutView.btnDelete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.sure_btn).performClick();
        // 25 − 2 leaves 23 chats, so the refreshed first page is full at 20 again, but with a
        // different head.
        waitFor(() -> record("对话25") == null && record("对话24") == null && chats().size() == 20
                && !chats().get(0).getName().equals("对话25"));
        // One more idle lets the page's notification be evaluated; it must name
        // sendHistoryItemData and delete.
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.contains("sendHistoryItemData") && js.contains("delete"));
    }

    /**
     * The message id is the action name, so checking the reply's id ties the last evaluated script
     * to this call. params is raw JSON spliced in as is, while plugin and action are quoted
     * strings.
     */
    private JSONObject call(String plugin, String action, String params) throws Exception {
        web.getBridge().exec("{\"id\":\"" + action + "\",\"plugin\":\"" + plugin + "\",\"action\":\"" + action
                + "\",\"params\":" + params + "}");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(web).getLastEvaluatedJavascript();
        assertTrue(js, js.startsWith(REPLY));
        // Cuts off REPLY at the front and the closing parenthesis at the end, leaving only the
        // JSON object.
        JSONObject reply = new JSONObject(js.substring(REPLY.length(), js.length() - 1));
        assertEquals(action, reply.getString("id"));
        return reply;
    }

    @Test
    public void thePagesCallsReachEachPluginAndAreAnswered() throws Exception {
        assertEquals("android", call("SystemUi", "getDeviceType", "{}").getString("data"));
        // A code of 0 marks a handled call.
        assertEquals(0, call("Input", "canInput", "{\"canInput\":true}").getInt("code"));
        assertEquals(0, call("Service", "publishEvent", "{\"name\":\"x\"}").getInt("code"));
        assertTrue(call("Login", "getToken", "{}").getString("data").contains(TokenManager.INSTANCE.getToken()));
        assertEquals(0, call("Speech", "pauseSpeech", "{}").getInt("code"));
        // The main page cannot close itself, and is told so once.
        assertEquals(-1, call("WebPage", "closeInputWebPage", "{}").getInt("code"));
        assertFalse(main.isFinishing());
        // showDialog is sent without call() because no reply is checked; success is the dialog
        // that appears.
        web.getBridge().exec("{\"id\":\"d\",\"plugin\":\"Dialog\",\"action\":\"showDialog\",\"params\":{\"title\":\"t\",\"content\":\"c\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pageParamsAreCachedAsThePageWroteThem() throws Exception {
        web.getBridge().exec("{\"id\":\"p\",\"plugin\":\"SystemUi\",\"action\":\"initWebPageParams\","
                + "\"params\":{\"assistantId\":12,\"chatSessionId\":\"s1\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The numeric assistantId 12 comes back from the cache as the string "12".
        assertEquals("12", main.getCache("assistantId"));
        assertEquals("s1", main.getCache("chatSessionId"));
    }

    @Test
    public void openAISearchCarriesThePagesQuestionToTheSearchPage() throws Exception {
        web.getBridge().exec("{\"id\":\"s\",\"plugin\":\"Service\",\"action\":\"openAISearch\",\"params\":{\"text\":\"明天的天气\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity only records the intent; the test builds AISearchActivity from
        // that same intent to follow the hand-off.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(AISearchActivity.class.getName(), opened.getComponent().getClassName());

        AISearchActivity search = Robolectric.buildActivity(AISearchActivity.class, opened).setup().get();
        SystemWebView searchWeb = search.findViewById(R.id.ai_search_web);
        // pageFrom is present but empty in the search page URL.
        assertEquals(server.url() + "/comi/pages/ai-search/index.html?pageFrom=", shadowOf(searchWeb).getLastLoadedUrl());
        // The search page registers its input; the question then reaches it through that callback.
        searchWeb.getBridge().exec("{\"id\":\"r\",\"plugin\":\"Input\",\"action\":\"registerInput\",\"params\":{}}");
        String js = null;
        // Runs main-looper tasks one at a time, up to 200, and checks after each one, so the reply
        // carrying the question is caught before a later script becomes the last evaluated one.
        for (int i = 0; i < 200 && js == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            String last = shadowOf(searchWeb).getLastEvaluatedJavascript();
            if (last != null && last.startsWith(REPLY) && last.contains("明天的天气")) js = last;
        }
        assertNotNull(js);
        JSONObject reply = new JSONObject(js.substring(REPLY.length(), js.length() - 1));
        assertEquals("r", reply.getString("id"));
        // The answer goes to the registerInput call's id, with keep set to true.
        assertTrue(reply.getBoolean("keep"));
    }

    @Test
    public void inputWebPageOpensFromThePageAndClosesItself() throws Exception {
        String page = server.url() + "/comi/pages/input/index.html";
        // Only the prefix and id of the reply are checked; the test then looks at the activity
        // this call started.
        call("WebPage", "openInputWebPage", "{\"url\":\"" + page + "\"}");
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(InputWebActivity.class.getName(), opened.getComponent().getClassName());

        InputWebActivity input = Robolectric.buildActivity(InputWebActivity.class, opened).setup().get();
        SystemWebView inputWeb = input.findViewById(R.id.web_webview);
        assertEquals(page, shadowOf(inputWeb).getLastLoadedUrl());
        inputWeb.getBridge().exec("{\"id\":\"c\",\"plugin\":\"WebPage\",\"action\":\"closeInputWebPage\",\"params\":{}}");
        shadowOf(Looper.getMainLooper()).idle();
        // Unlike the main page, which answers -1 and stays open, the input page finishes on
        // closeInputWebPage.
        assertTrue(input.isFinishing());
    }

    @Test
    public void anUnknownPluginAnswersTheErrorCode() throws Exception {
        // An unknown plugin answers -1002, distinct from the -1 that a known plugin returns for a
        // refused action.
        assertEquals(-1002, call("NoSuchPlugin", "x", "{}").getInt("code"));
    }
}
