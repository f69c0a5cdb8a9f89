/*
 * Exercises the add, set and list server screens against StubServers, reading the outcome from
 * ServerInfoManager's saved list and UrlConfigManager's base URL. setUp starts every test with no
 * saved servers and binds TokenManager and the HTTP token interceptor to the application. start
 * loads each screen by its simple class name, failing the test if the class cannot be found, and
 * waitFor pumps the main looper without asserting, so each test checks its own outcome afterwards.
 * The server's requestCount and takeRequest show whether a health check was sent.
 */
package com.rentedex.collie.ui.serverconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.rentedex.collie.R;
import com.rentedex.collie.view.view.ClearAbleEditText;
import com.rentedex.collie.view.view.ServerItem;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.url.ServerInfo;
import com.rentedex.comi.http.url.ServerInfoManager;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.comi.http.util.OkHttpUtil;
import com.rentedex.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Servers: add through the stand-in server's health check, set from one URL field, switch the
 * default, take an address found on the clipboard; unreachable and malformed addresses are not
 * saved. The screens are looked up by name.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        System.setProperty("comi.fallbackUrl", server.url());
        TokenManager.INSTANCE.init(app);
        OkHttpUtil.tokenInterceptor.bindContext(app);
        // Cleared after init so each test starts with an empty list, whatever an earlier test
        // saved.
        ServerInfoManager.init(app);
        ServerInfoManager.clearServerInfo();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        System.clearProperty("comi.fallbackUrl");
    }

    @SuppressWarnings("unchecked")
    private Activity start(String screen, Intent intent) {
        Class<? extends Activity> cls;
        try {
            cls = (Class<? extends Activity>) Class.forName("com.rentedex.collie.ui.serverconfig." + screen);
        } catch (ClassNotFoundException e) {
            assertTrue(screen + " is not in the build yet", false);
            // Never reached, since the assert above always throws, but the compiler requires a
            // return on this path.
            return null;
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Sleeps 20 ms and then runs main-looper work, for at most 500 rounds (about 10 s); it does
     * not fail on timeout, so callers assert afterwards.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void addServerWithPortPassesTheHealthCheckAndBecomesTheBaseUrl() throws Exception {
        Activity add = start("ServerAddActivity", new Intent());
        // Switches the add screen to manual entry, which shows the URL and port fields.
        add.findViewById(R.id.config_manual).performClick();
        // A full address typed at once is split into address and port.
        type(add, R.id.url_et, server.url());
        assertEquals(server.url().substring(server.url().lastIndexOf(':') + 1), ((EditText) add.findViewById(R.id.port_et)).getText().toString());
        add.findViewById(R.id.submit).performClick();
        waitFor(add::isFinishing);
        // Needed because waitFor returns quietly on timeout.
        assertTrue(add.isFinishing());
        assertTrue(server.takeRequest().getPath().startsWith("/comi/api/auth/health_check"));
        // With no server saved before, the new one becomes the default and also the base URL.
        assertEquals(server.url(), ServerInfoManager.getDefaultServerInfo().getUrl());
        assertEquals(server.url(), UrlConfigManager.INSTANCE.getBaseUrl());
    }

    @Test
    public void unhealthyOrMalformedServerIsNotSaved() throws Exception {
        // Makes the server fail its health check.
        server.state.healthy = false;
        Activity add = start("ServerAddActivity", new Intent());
        add.findViewById(R.id.config_manual).performClick();
        type(add, R.id.url_et, server.url());
        add.findViewById(R.id.submit).performClick();
        // Waits for the check to arrive, then gives the failed response 200 ms to be handled
        // before asserting that nothing was saved.
        waitFor(() -> server.requestCount() > 0);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(add.isFinishing());
        assertTrue(ServerInfoManager.getServerInfoList().isEmpty());

        // 70000 is above the highest TCP port, 65535; the request count stays at 1, so this input
        // is rejected before any request is sent.
        type(add, R.id.port_et, "70000");
        add.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, server.requestCount());
        assertTrue(ServerInfoManager.getServerInfoList().isEmpty());
    }

    @Test
    public void addressThatIsNotAUrlShowsTheFailureMessage() throws Exception {
        Activity add = start("ServerAddActivity", new Intent());
        add.findViewById(R.id.config_manual).performClick();
        // An address with a space is refused before any request: a toast with the failure message
        // appears and the server sees nothing.
        type(add, R.id.url_et, "my server");
        type(add, R.id.port_et, "8080");
        add.findViewById(R.id.submit).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // The toast uses a custom view, so its text is read from the view's toast_content field.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.rentedex.comi.lib_common.R.id.toast_content);
        assertEquals(add.getString(R.string.server_connect_failed), toast.getText().toString());
        assertFalse(add.isFinishing());
        assertEquals(0, server.requestCount());
    }

    @Test
    public void serverSetAddsTheDefaultPortAndRejectsAnUnreachableAddress() throws Exception {
        Activity set = start("ServerSetActivity", new Intent());
        // No port given: ":80" is added, and nothing answers there.
        type(set, R.id.bind_server_edit, "127.0.0.1");
        set.findViewById(R.id.bind_server_complete).performClick();
        // A fixed wait, because the refused connection to port 80 leaves nothing on the screen to
        // poll for.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ServerInfoManager.getServerInfoList().isEmpty());

        type(set, R.id.bind_server_edit, server.url().replace("http://", ""));
        set.findViewById(R.id.bind_server_complete).performClick();
        waitFor(set::isFinishing);
        assertEquals(server.url(), ServerInfoManager.getDefaultServerInfo().getUrl());
        assertEquals(server.url(), UrlConfigManager.INSTANCE.getBaseUrl());
    }

    @Test
    public void serverListSwitchesTheDefault() throws Exception {
        // try-with-resources closes the second server when the test ends.
        try (StubServer other = new StubServer().start()) {
            ServerInfoManager.addServerInfo(new ServerInfo("1", server.url(), "main", true), true);
            ServerInfoManager.addServerInfo(new ServerInfo("2", other.url(), "other", true), true);
            // Server "1" starts as the default, so the switch below is visible.
            ServerInfoManager.setDefaultServerInfo(ServerInfoManager.getServerInfoList().get(0), true);
            Activity list = start("ServerListActivity", new Intent());
            ViewGroup items = list.findViewById(R.id.server_list);
            assertEquals(2, items.getChildCount());
            for (int i = 0; i < items.getChildCount(); i++) {
                ServerItem item = (ServerItem) items.getChildAt(i);
                // Only the checkbox of the row for server "2" is clicked.
                if (item.getServerInfo().getId().equals("2")) item.findViewById(R.id.default_cb).performClick();
            }
            list.findViewById(R.id.submit).performClick();
            // Submitting finishes the screen synchronously, so no wait is needed here.
            assertTrue(list.isFinishing());
            assertEquals("2", ServerInfoManager.getDefaultServerInfo().getId());
            assertEquals(other.url(), UrlConfigManager.INSTANCE.getBaseUrl());
        }
    }

    @Test
    public void serverAddedWhileLoggedInKeepsTheServerInUse() throws Exception {
        // One server is saved as already in use and a third is added, all while tokens are
        // present.
        try (StubServer other = new StubServer().start(); StubServer added = new StubServer().start()) {
            ServerInfoManager.addServerInfo(new ServerInfo("1", other.url(), "other", true), true);
            ServerInfoManager.addServerInfo(new ServerInfo("2", server.url(), "in use", true), true);
            TokenManager.INSTANCE.setToken("access", "refresh");
            Activity set = start("ServerSetActivity", new Intent());
            type(set, R.id.bind_server_edit, added.url());
            set.findViewById(R.id.bind_server_complete).performClick();
            waitFor(set::isFinishing);
            // With tokens set, the added server joins the list but the default stays "2" and the
            // base URL stays on its address.
            assertEquals(3, ServerInfoManager.getServerInfoList().size());
            assertEquals("2", ServerInfoManager.getDefaultServerInfo().getId());
            assertEquals(server.url(), UrlConfigManager.INSTANCE.getBaseUrl());
        }
    }

    @Test
    public void serverAddressOnTheClipboardOpensTheBindDialogAndIsSaved() throws Exception {
        // Saved first, so the pasted server is not the only one and the base URL is left
        // unchanged.
        ServerInfoManager.addServerInfo(new ServerInfo("1", "http://192.0.2.1:8080", "old", true), true);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Application.CLIPBOARD_SERVICE);
        // A host needs a dot to be found, so the stand-in server is named by its loopback IP.
        String url = server.url().replace("localhost", "127.0.0.1");
        clipboard.setPrimaryClip(ClipData.newPlainText("", "see " + url + "/login?x=1"));
        Activity list = start("ServerListActivity", new Intent());
        // Half a second after resume the paste question appears; allowing it opens the bind dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Confirming the paste question opens the bind dialog, which is then the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_btn).performClick();
        Dialog bind = ShadowDialog.getLatestDialog();
        assertEquals(url, ((ClearAbleEditText) bind.findViewById(R.id.bind_server_edit)).getText().toString());
        bind.findViewById(R.id.bind_server_complete).performClick();
        waitFor(() -> !bind.isShowing());
        assertTrue(server.takeRequest().getPath().startsWith("/comi/api/auth/health_check"));
        // Saved as the default, shown in the list; a server was already saved, so the base URL waits.
        assertEquals(url, ServerInfoManager.getDefaultServerInfo().getUrl());
        assertEquals("http://192.0.2.1:8080", UrlConfigManager.INSTANCE.getBaseUrl());
        assertEquals(2, ((ViewGroup) list.findViewById(R.id.server_list)).getChildCount());
        // After saving, the clipboard is expected to hold empty text.
        assertEquals("", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
