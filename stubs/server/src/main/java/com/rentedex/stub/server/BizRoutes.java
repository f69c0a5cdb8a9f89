/*
 * Stand-in for the app's server: meetings (list, rename, delete, star), the about info, the
 * modules of the bottom bar (state.modules), and the web pages the app loads from the server.
 */
package com.rentedex.stub.server;

import static com.rentedex.stub.server.StubServer.fail;
import static com.rentedex.stub.server.StubServer.ok;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

final class BizRoutes {
    private static final String TASK = "/comi/api/biz/transcript-task";
    static final int TYPE_STARRED = 1;

    private BizRoutes() { }

    static void register(StubServer s) {
        State st = s.state;
        s.onAuthed("GET", TASK + "/page", c -> {
            String title = c.query("title") == null ? "" : c.query("title");
            String type = c.query("type");
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> m : st.meetings) {
                if (c.user.id.equals(m.get("userId")) && String.valueOf(m.get("title")).contains(title)
                        && (type == null || type.isEmpty() || "0".equals(type) || ofTab(m, type))) {
                    Map<String, Object> item = new LinkedHashMap<>(m);
                    item.keySet().removeAll(List.of("audio", "paragraphs", "guide"));
                    found.add(item);
                }
            }
            // Meetings made in the same millisecond keep their order of making (ids increase).
            Comparator<Map<String, Object>> byTime = Comparator.<Map<String, Object>>comparingLong(m -> (Long) m.get("createTime"))
                    .thenComparingLong(m -> (Long) m.get("id"));
            found.sort("true".equals(c.query("asc")) ? byTime : byTime.reversed());
            int n = c.query("pageNum") == null ? 1 : Integer.parseInt(c.query("pageNum"));
            int z = c.query("pageSize") == null ? 20 : Integer.parseInt(c.query("pageSize"));
            return ok(ChatRoutes.page(found, n, z));
        });
        s.onAuthed("POST", TASK + "/rename", c -> {
            Map<String, Object> m = meeting(st, c.user, c.str("id"));
            if (m == null) return fail(200, 404, "会议不存在");
            m.put("title", c.str("name").isEmpty() ? c.str("title") : c.str("name"));
            return ok(true);
        });
        s.onAuthed("POST", TASK + "/{id}/delete", c ->
                st.meetings.remove(meeting(st, c.user, c.pathParams.get("id"))) ? ok(true) : fail(200, 404, "会议不存在"));
        s.onAuthed("POST", TASK + "/star", c -> star(st, c, TYPE_STARRED));
        s.onAuthed("POST", TASK + "/unstar", c -> star(st, c, 0));

        s.onAuthed("GET", "/comi/api/biz/about/info", c -> ok(Map.of("name", "Comi", "version", st.version, "builderId", "comi-builder", "concurrency", "10")));
        s.onAuthed("GET", "/comi/api/biz/main/bottom-nav", c -> {
            List<Map<String, String>> nav = new ArrayList<>();
            for (String key : st.modules) nav.add(Map.of("key", key));
            return ok(nav);
        });

        s.on("GET", "/comi/pages/{page}/index.html", c -> new MockResponse()
                .setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><title>" + c.pathParams.get("page")
                        + "</title></head><body></body></html>"));
    }

    /** Tabs: 1 = starred (type 1), 2 = real-time recordings, 3 = meeting recordings (with a related meetingId). */
    private static boolean ofTab(Map<String, Object> m, String tab) {
        boolean related = m.get("meetingId") != null && !String.valueOf(m.get("meetingId")).isEmpty();
        return "1".equals(tab) ? Integer.valueOf(TYPE_STARRED).equals(m.get("type"))
                : "2".equals(tab) ? !related : "3".equals(tab) && related;
    }

    private static MockResponse star(State st, StubServer.Call c, int type) {
        Map<String, Object> m = meeting(st, c.user, c.str("id"));
        if (m == null) return fail(200, 404, "会议不存在");
        m.put("type", c.json().has("type") ? c.json().get("type").getAsInt() : type);
        return ok(true);
    }

    static Map<String, Object> meeting(State st, State.User user, String id) {
        for (Map<String, Object> m : st.meetings) {
            if (user.id.equals(m.get("userId")) && String.valueOf(m.get("id")).equals(id)) return m;
        }
        return null;
    }
}
