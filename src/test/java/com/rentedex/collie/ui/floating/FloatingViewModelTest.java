/*
 * Builds FloatingViewModel on the real repository and API classes, pointed at a StubServer that
 * holds twelve commands for assistant a1. load() observes the items LiveData, asks for a page of
 * 10, skips the first value seen and returns the second. With a page size of 10, pages 1 and 2
 * split the twelve into 10 and 2.
 */
package com.rentedex.collie.ui.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.lifecycle.Observer;

import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.api.impl.FloatingServiceApiImpl;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.model.network.FloatingItem;
import com.rentedex.repository.FloatingRepository;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The quick commands of an assistant come from the server a page at a time; a failure empties the list. */
@RunWith(RobolectricTestRunner.class)
public class FloatingViewModelTest {
    private StubServer server;
    private FloatingViewModel vm;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        State.Session session = server.state.newSession(server.state.addUser("zhang", "pw", "13800000001", "张三"));
        Context context = RuntimeEnvironment.getApplication();
        TokenManager.INSTANCE.init(context);
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
        // The commands are c1..c12, named 指令1..指令12, kept in insertion order.
        List<Map<String, Object>> commands = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", "c" + i);
            c.put("name", "指令" + i);
            commands.add(c);
        }
        server.state.instructions.put("a1", commands);
        // The instructions path is turned into a full URL on the configured base, and its
        // replaceParam placeholder is replaced with the assistant id.
        url = UrlConfigManager.INSTANCE.getFullUrl("instructions", context).replace("replaceParam", "a1");
        vm = new FloatingViewModel(new FloatingRepository(new FloatingServiceApiImpl()));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** The list the view model shows after loading the page. */
    private List<FloatingItem> load(int page) throws Exception {
        List<List<FloatingItem>> seen = new ArrayList<>();
        Observer<List<FloatingItem>> observer = seen::add;
        vm.getItems().observeForever(observer);
        vm.load(page, "a1", 10, url);
        // Waits up to 250 rounds of 20 ms, about 5 s, for a second value, running the looper so
        // posted results arrive.
        for (int i = 0; i < 250 && seen.size() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        vm.getItems().removeObserver(observer);
        // Exactly two values must be seen; any other count means the load posted no result or more
        // than one.
        assertEquals(2, seen.size());
        return seen.get(1);
    }

    @Test
    public void commandsArriveAPageAtATime() throws Exception {
        List<FloatingItem> first = load(1);
        assertEquals(10, first.size());
        assertEquals(new FloatingItem("c1", "指令1"), first.get(0));

        List<FloatingItem> second = load(2);
        // Page 2 with a page size of 10 holds items 11 and 12, so its second item is 指令12.
        assertEquals(2, second.size());
        assertEquals("指令12", second.get(1).getName());
    }

    @Test
    public void failedRequestLeavesAnEmptyList() throws Exception {
        // An unknown token makes the request fail, and the view model must then post an empty
        // list.
        TokenManager.INSTANCE.setToken("expired", "");
        assertTrue(load(1).isEmpty());
    }
}
