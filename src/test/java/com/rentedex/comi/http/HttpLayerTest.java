/*
 * Runs the app's OkHttp layer against a local StubServer that holds one signed-in user. setUp
 * creates the user's session, stores its tokens in TokenManager, binds the token interceptor to a
 * context and points UrlConfigManager at the server. The comi.fallbackUrl system property gives
 * the address used once no server entry is left. The tests check the auth header, a single refresh
 * and retry after the access token expires, logout when the refresh fails, server switching, and
 * the captcha cookie round trip.
 */
package com.rentedex.comi.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ImageView;

import com.rentedex.comi.common.constants.Constants;
import com.rentedex.comi.common.viewmodel.LogoutLiveData;
import com.rentedex.comi.common.viewmodel.bean.MessageEvent;
import com.rentedex.comi.http.url.ServerInfo;
import com.rentedex.comi.http.url.ServerInfoManager;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.comi.http.util.ImageLoadUtil;
import com.rentedex.comi.http.util.OkHttpUtil;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import okhttp3.Response;
import okhttp3.mockwebserver.RecordedRequest;

/** The app's HTTP client against the stand-in server: token, refresh on 401, logout, servers. */
@RunWith(RobolectricTestRunner.class)
public class HttpLayerTest {
    /**
     * This one Robolectric application context is handed to TokenManager, the interceptor and
     * ServerInfoManager.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private State.Session session;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        // addUser registers the account, and newSession issues the access and refresh tokens that
        // setUp stores below.
        session = server.state.newSession(server.state.addUser("zhang", "pw", "13800000001", "张三"));
        System.setProperty("comi.fallbackUrl", server.url());
        TokenManager.INSTANCE.init(context);
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        // tokenInterceptor is a static member of OkHttpUtil, so each test binds it to its own
        // context again.
        OkHttpUtil.tokenInterceptor.bindContext(context);
        ServerInfoManager.init(context);
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        // The property is cleared so it does not carry into later test classes running in the same
        // JVM.
        System.clearProperty("comi.fallbackUrl");
    }

    /** getAsync on a path; returns the data on success, "failure:<message>" otherwise. */
    private String get(String url) throws InterruptedException {
        // The one-element array lets the anonymous callback hand its result out. The latch holds
        // the test thread until one of the three callbacks has run.
        String[] result = new String[1];
        CountDownLatch done = new CountDownLatch(1);
        OkHttpUtil.getAsync(url, null, null, String.class, new OkHttpUtil.OkHttpCallback<String>() {
            @Override public void onSuccess(String data) { result[0] = data; done.countDown(); }
            @Override public void onFailure(String error) { result[0] = "failure:" + error; done.countDown(); }
            @Override public void onException() { result[0] = "exception"; done.countDown(); }
        });
        // Waiting at most ten seconds turns a callback that never fires into a failed test, not a
        // hang.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void requestCarriesTheAccessToken() throws Exception {
        String user = get(server.url() + "/comi/api/auth/current-user");
        assertEquals("张三", new JSONObject(user).getString("nickname"));
        RecordedRequest request = server.takeRequest();
        // The header value is the configured prefix followed directly by the raw access token.
        assertEquals(Constants.INSTANCE.getTokenPrefix() + session.accessToken,
                request.getHeader(Constants.INSTANCE.getTokenKey()));
    }

    @Test
    public void expiredTokenIsRefreshedOnceAndTheRequestRetried() throws Exception {
        // With every access token expired, the first request is refused. The client then calls
        // refresh-token and sends the original request again, so the server sees three requests in
        // that order.
        server.state.expireAccessTokens();
        String user = get(server.url() + "/comi/api/auth/current-user");
        assertEquals("张三", new JSONObject(user).getString("nickname"));
        assertEquals("/comi/api/auth/current-user", server.takeRequest().getPath());
        assertEquals("/comi/api/auth/refresh-token", server.takeRequest().getPath());
        RecordedRequest retry = server.takeRequest();
        assertNotEquals(session.accessToken, TokenManager.INSTANCE.getToken());
        assertEquals(Constants.INSTANCE.getTokenPrefix() + TokenManager.INSTANCE.getToken(),
                retry.getHeader(Constants.INSTANCE.getTokenKey()));
        // Exactly three requests means the refresh ran once and the retry was not repeated.
        assertEquals(3, server.requestCount());
    }

    @Test
    public void failedRefreshLogsOutAndTheCallerReadsThe401() throws Exception {
        server.state.expireAccessTokens();
        // Emptying byRefresh leaves the server knowing no refresh token, so the refresh attempt
        // fails.
        server.state.byRefresh.clear();
        String result = get(server.url() + "/comi/api/auth/current-user");
        assertEquals("failure:登录已过期，请重新登录", result);
        // The logout event is posted to the main looper; idling it runs the post before
        // LogoutLiveData is read.
        shadowOf(Looper.getMainLooper()).idle();
        MessageEvent event = LogoutLiveData.getLogoutLiveData().getValue();
        assertEquals(MessageEvent.Type.LOGOUT, event.getType());
        assertNull(TokenManager.INSTANCE.getToken());
        // Later calls are sent again, not held back by a refresh left running.
        TokenManager.INSTANCE.setToken(server.state.newSession(session.user).accessToken, "");
        assertTrue(get(server.url() + "/comi/api/auth/current-user").contains("张三"));
    }

    @Test
    public void serverSwitchThenFallbackAddressWhenNoServerIsLeft() throws Exception {
        try (StubServer other = new StubServer().start(); StubServer fallback = new StubServer().start()) {
            System.setProperty("comi.fallbackUrl", fallback.url());
            // Registers the first server as an entry before saveUrl switches to the other one.
            ServerInfoManager.addServerInfo(new ServerInfo("1", server.url(), "", true), true);
            ServerInfoManager.saveUrl(other.url(), true);
            assertEquals(other.url(), UrlConfigManager.INSTANCE.getBaseUrl());
            assertEquals(other.url(), ServerInfoManager.getDefaultServerInfo().getFullUrl());
            assertEquals("ok", get(UrlConfigManager.INSTANCE.getBaseUrl() + "/comi/api/auth/health_check"));
            // The other server answered exactly the one health check.
            assertEquals(1, other.requestCount());

            // Once every entry is deleted, the base URL falls back to the comi.fallbackUrl address
            // set above.
            for (ServerInfo info : ServerInfoManager.getServerInfoList()) ServerInfoManager.deleteServerInfo(info);
            assertEquals(fallback.url(), UrlConfigManager.INSTANCE.getBaseUrl());
            get(UrlConfigManager.INSTANCE.getFullUrl("logout", context));
            assertEquals("/comi/api/auth/logout", fallback.takeRequest().getPath());
        }
    }

    @Test
    public void captchaImageCookieIsSentWithTheCodeCheck() throws Exception {
        boolean[] shown = new boolean[2];
        ImageLoadUtil.INSTANCE.loadImageToView(server.url() + "/comi/rentedex/verifyCodeImage.jpg?rd=1",
                new ImageView(context), context, () -> { shown[0] = true; return Unit.INSTANCE; },
                () -> { shown[1] = true; return Unit.INSTANCE; });
        // Polls for up to 250 rounds of 20 ms, about five seconds, idling the main looper each
        // round so that load callbacks posted there can run.
        for (int i = 0; i < 250 && !shown[0] && !shown[1]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shown[0]);
        // lastCaptchaCode is the code the server issued with the image. The check is expected to
        // pass (code 0) only when the image response's cookie reaches this request.
        String body = "{\"verifyCode\":\"" + server.state.lastCaptchaCode + "\"}";
        try (Response response = OkHttpUtil.postJsonSync(
                server.url() + "/comi/rentedex/rest/phoneLogin/phoneCode/validateImgEqual", null, body)) {
            assertEquals(0, new JSONObject(response.body().string()).getInt("code"));
        }
    }
}
