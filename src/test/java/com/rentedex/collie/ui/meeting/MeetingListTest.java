/*
 * Tests the meeting list's view model through the real MeetingRepository and MeetingServiceApiImpl
 * against StubServer. Each test seeds meetings straight into the server's state, then builds the
 * view model so its first load sees them. Each action is checked twice: once in the records the
 * view model publishes, and once in the server's own meeting maps. Waiting works by repeatedly
 * idling the main looper, which is where the published updates land.
 */
package com.rentedex.collie.ui.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.rentedex.comi.common.android.AndroidKtKt;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.api.impl.MeetingServiceApiImpl;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.comi.http.util.OkHttpUtil;
import com.rentedex.model.network.MeetingListItem;
import com.rentedex.repository.MeetingRepository;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The meeting list's view model on the real repository and HTTP layer against the stand-in server:
 * list, search, tabs, star and unstar, rename, delete, and what the detail screen returns.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingListTest {
    private StubServer server;
    private State.User user;
    private MeetingListViewModel vm;

    @Before
    public void setUp() throws Exception {
        // The user's session tokens are handed to TokenManager so the HTTP calls run as this user,
        // and both URL settings point at this run's server.
        Application app = RuntimeEnvironment.getApplication();
        AndroidKtKt.registerActivityStack(app);
        server = new StubServer().start();
        user = server.state.addUser("li", "pw", "13800000002", "李四");
        State.Session session = server.state.newSession(user);
        System.setProperty("comi.fallbackUrl", server.url());
        TokenManager.INSTANCE.init(app);
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        OkHttpUtil.tokenInterceptor.bindContext(app);
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        // Cleared so a later test class does not pick up this server's address.
        System.clearProperty("comi.fallbackUrl");
    }

    /**
     * Polls up to 500 rounds of idle-then-sleep 10 ms, about 5 s in all, stopping early once the
     * condition holds. A last idle and an assertion then fail the test on timeout.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * Returns an empty list until the first RecordsUpdate is published, so equality checks simply
     * keep waiting.
     */
    private List<String> titles() {
        List<String> t = new ArrayList<>();
        RecordsUpdate u = vm.getRecords().getValue();
        if (u != null) for (MeetingListItem i : u.getList()) t.add(i.getTitle());
        return t;
    }

    /**
     * Returns null when the id is not in the current list.
     */
    private MeetingListItem item(long id) {
        for (MeetingListItem i : vm.getRecords().getValue().getList()) if (i.getId() == id) return i;
        return null;
    }

    private void open() throws InterruptedException {
        // Built only after the meetings are seeded, because the constructor starts the first load.
        vm = new MeetingListViewModel(RuntimeEnvironment.getApplication(), new MeetingRepository(new MeetingServiceApiImpl()));
        await(() -> vm.getRecords().getValue() != null);
    }

    @Test
    public void listSortSearchTabsAndStar() throws Exception {
        Map<String, Object> weekly = server.state.addMeeting(user, "周会");
        server.state.addMeeting(user, "需求评审").put("meetingId", "m-1");
        server.state.addMeeting(user, "随手记");
        long id = (Long) weekly.get("id");
        open();
        // The default order puts the last-added meeting first, so the three titles come back in
        // reverse insertion order.
        assertEquals(List.of("随手记", "需求评审", "周会"), titles());
        vm.switchSort(true);
        await(() -> titles().equals(List.of("周会", "需求评审", "随手记")));
        // After switching to ASC, only the first title is checked.
        vm.switchSort(MeetingListViewModel.ASC);
        await(() -> titles().get(0).equals("随手记"));

        vm.updateSearchQuery("周");
        await(() -> titles().equals(List.of("周会")));

        vm.star(id);
        await(() -> item(id).getType() == MeetingListViewModel.STAR);
        // The star also reaches the server: the meeting map's type becomes 1.
        assertEquals(1, weekly.get("type"));

        vm.updateSearchQuery("");
        await(() -> titles().size() == 3);
        vm.switchType(MeetingListViewModel.STAR);
        await(() -> titles().equals(List.of("周会")));
        // Type 3 is expected to list only the meeting given a meetingId when it was seeded.
        vm.switchType(3);
        await(() -> titles().equals(List.of("需求评审")));

        vm.switchType(MeetingListViewModel.TYPE);
        await(() -> titles().size() == 3);
        // Unstarring sends to the unstar endpoint and marks the item not starred.
        vm.starred(id);
        await(() -> item(id).getType() == MeetingListViewModel.STARRED);
        assertEquals(0, weekly.get("type"));
    }

    @Test
    public void renameDeleteAndTheDetailResult() throws Exception {
        Map<String, Object> a = server.state.addMeeting(user, "旧标题");
        Map<String, Object> b = server.state.addMeeting(user, "另一条");
        long ida = (Long) a.get("id"), idb = (Long) b.get("id");
        open();

        vm.rename(ida, "新标题");
        await(() -> "新标题".equals(item(ida).getTitle()));
        assertEquals("新标题", a.get("title"));

        vm.delete(idb);
        await(() -> titles().equals(List.of("新标题")));
        // The delete is checked on the server as well as in the list: one meeting map remains.
        assertEquals(1, server.state.meetings.size());

        // What MeetingDetailActivity returns: a new title and collected flag, then a delete.
        vm.updateItem(ida, 1, "详情改名", false);
        await(() -> "详情改名".equals(item(ida).getTitle()) && item(ida).getType() == 1);
        // With the delete flag true, the item leaves the list.
        vm.updateItem(ida, -1, null, true);
        await(() -> titles().isEmpty());
    }
}
