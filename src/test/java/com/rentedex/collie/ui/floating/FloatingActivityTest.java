/*
 * Opens FloatingActivity for assistant a1, whose two quick commands are held by the StubServer,
 * and waits for the list to load and lay out. Tapping the second row must set result code 10001,
 * put that item as JSON under result_data_key, and finish the activity.
 */
package com.rentedex.collie.ui.floating;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.rentedex.collie.R;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.model.network.FloatingItem;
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

import java.util.List;
import java.util.Map;

/** A quick command tapped in the list goes back to the screen that opened the list. */
@RunWith(RobolectricTestRunner.class)
public class FloatingActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        State.Session session = server.state.newSession(server.state.addUser("zhang", "pw", "13800000001", "张三"));
        System.setProperty("comi.fallbackUrl", server.url());
        TokenManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
        // Commands are keyed by assistant id, and their order here is the row order, so row 1 is
        // c2.
        server.state.instructions.put("a1", List.of(Map.of("id", "c1", "name", "总结今天的会议"),
                Map.of("id", "c2", "name", "写一封周报")));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        System.clearProperty("comi.fallbackUrl");
    }

    @Test
    public void tappedCommandIsReturnedToTheCaller() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FloatingActivity.class).putExtra("assistantId", "a1");
        FloatingActivity activity = Robolectric.buildActivity(FloatingActivity.class, open).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Up to 250 rounds of 20 ms, about 5 s, until the adapter has items and rows exist. The
        // list is measured and laid out by hand each round, since nothing else lays it out in this
        // test.
        for (int i = 0; i < 250 && (list.getAdapter().getItemCount() == 0 || list.getChildCount() == 0); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            // Zero is an UNSPECIFIED measure spec for both width and height.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
        }
        assertEquals(2, list.getAdapter().getItemCount());

        list.getChildAt(1).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(10001, shadow.getResultCode());
        // The extra is decoded with Gson and compared using FloatingItem equality.
        FloatingItem chosen = new Gson().fromJson(shadow.getResultIntent().getStringExtra("result_data_key"), FloatingItem.class);
        assertEquals(new FloatingItem("c2", "写一封周报"), chosen);
        assertEquals(true, activity.isFinishing());
    }
}
