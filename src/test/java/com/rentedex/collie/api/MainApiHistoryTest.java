/*
 * Calls the main screen's chat-history API through MainApiManager against a StubServer seeded with
 * 25 records for one user. Each suspend call blocks through runBlocking until its reply arrives.
 * setUp points the token, the token interceptor, the server info and the base url at the server
 * before any call. The one test pages through the records, renames one and deletes two, reading
 * each change back through page.
 */
package com.rentedex.collie.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.rentedex.comi.common.viewmodel.bean.HistoryChatBean;
import com.rentedex.comi.http.url.ServerInfoManager;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.bean.BaseResponse;
import com.rentedex.comi.http.bean.DataBody;
import com.rentedex.comi.http.util.OkHttpUtil;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

/** The chat-history calls of the main screen against the stand-in server, read into HistoryChatBean. */
@RunWith(RobolectricTestRunner.class)
public class MainApiHistoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StubServer server;
    private State.User user;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        user = server.state.addUser("zhao", "pw", "13800000004", "赵六");
        // Records are added as numbers 1 to 25; the assertions below expect the newest first, so
        // page 1 begins with the 25th.
        for (int i = 1; i <= 25; i++) server.state.addChatRecord(user, "对话" + i, "a1");
        State.Session session = server.state.newSession(user);
        System.setProperty("comi.fallbackUrl", server.url());
        TokenManager.INSTANCE.init(context);
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        // Binds the shared client's token interceptor to the application before any request goes
        // out.
        OkHttpUtil.tokenInterceptor.bindContext(context);
        ServerInfoManager.init(context);
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        System.clearProperty("comi.fallbackUrl");
    }

    /**
     * Runs a Kotlin suspend function from Java: f receives the continuation that runBlocking
     * supplies, and runBlocking blocks the test thread until the result is ready.
     */
    private static <T> T call(kotlin.jvm.functions.Function1<kotlin.coroutines.Continuation<? super T>, Object> f)
            throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> f.invoke(cont));
    }

    private List<HistoryChatBean> page(int number) throws InterruptedException {
        // Page numbers start at 1 with 20 items per page, and the empty search text lets every
        // record through.
        BaseResponse<DataBody<HistoryChatBean>> r = call(c -> MainApiManager.INSTANCE.getApi().getChatHistory(
                new ChatHistoryReq(new HistoryPageInfo(number, 20), new SearchHistoryParams("")), c));
        return r.getData().getContent();
    }

    @Test
    public void historyPagesRenamesAndDeletes() throws Exception {
        List<HistoryChatBean> first = page(1);
        // 25 records at 20 per page: 20 on page 1 and the remaining 5 on page 2.
        assertEquals(20, first.size());
        assertEquals("对话25", first.get(0).getName());
        assertEquals("a1", first.get(0).getAssistantId());
        assertEquals("0", first.get(0).getSuperFlag());
        assertEquals(5, page(2).size());

        String id = first.get(0).getId();
        call(c -> MainApiManager.INSTANCE.getApi().editChatTitle(new EditChatTitleReq(id, "改名了"), c));
        // The renamed record keeps first place on page 1.
        assertEquals("改名了", page(1).get(0).getName());

        // Deleting the two newest records, the 25th and the 24th, leaves the 23rd first.
        call(c -> MainApiManager.INSTANCE.getApi().deleteHistoryChats(Arrays.asList(id, first.get(1).getId()), c));
        List<HistoryChatBean> after = page(1);
        assertEquals("对话23", after.get(0).getName());
        // The deleted id no longer appears anywhere on the first page.
        assertNull(after.stream().filter(b -> b.getId().equals(id)).findFirst().orElse(null));
    }
}
