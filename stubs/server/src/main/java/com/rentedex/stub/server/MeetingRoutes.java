/*
 * Stand-in for the app's server: a meeting's detail (info, transcript paragraphs, summary cards,
 * title, collect), its recorded audio as a WAV behind a short-lived token, and exports of its
 * transcript or summary. A meeting keeps its transcript in "paragraphs" ({startTime, text,
 * speaker}), its PCM in "audio" and its cards in "guide" ({skeleton, name, icon, cardType, args},
 * written on save by Summaries); "needPoll" marks cards still being written.
 */
package com.rentedex.stub.server;

import static com.rentedex.stub.server.StubServer.fail;
import static com.rentedex.stub.server.StubServer.ok;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class MeetingRoutes {
    private static final String TASK = "/comi/api/biz/transcript-task";
    /** A short token lives five minutes. */
    static final long SHORT_TOKEN_MS = 5 * 60 * 1000;
    private static final String DOCX = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";

    private MeetingRoutes() { }

    @SuppressWarnings("unchecked")
    static void register(StubServer s) {
        State st = s.state;
        /* short token -> [user id, expiry ms] */
        Map<String, Object[]> shortTokens = new ConcurrentHashMap<>();

        s.onAuthed("GET", TASK + "/info/{id}", c -> {
            Map<String, Object> m = BizRoutes.meeting(st, c.user, c.pathParams.get("id"));
            if (m == null) return fail(200, 404, "会议不存在");
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("id", String.valueOf(m.get("id")));
            info.put("type", m.get("type"));
            info.put("title", m.get("title"));
            info.put("meetingId", m.get("meetingId"));
            return ok(info);
        });
        s.onAuthed("GET", TASK + "/paragraph/page", c -> {
            Map<String, Object> m = BizRoutes.meeting(st, c.user, c.query("meetingId"));
            if (m == null) return fail(200, 404, "会议不存在");
            List<Object> all = (List<Object>) m.getOrDefault("paragraphs", new ArrayList<>());
            int n = Integer.parseInt(c.query("pageNum")), z = Integer.parseInt(c.query("pageSize"));
            int from = Math.min(all.size(), Math.max(0, (n - 1) * z));
            return ok(all.subList(from, Math.min(all.size(), from + z)));
        });
        s.onAuthed("GET", TASK + "/guide/{id}", c -> {
            Map<String, Object> m = BizRoutes.meeting(st, c.user, c.pathParams.get("id"));
            if (m == null) return fail(200, 404, "会议不存在");
            Map<String, Object> summary = new LinkedHashMap<>();
            summary.put("needPoll", Boolean.TRUE.equals(m.get("needPoll")));
            summary.put("transcriptGuideVos", m.getOrDefault("guide", new ArrayList<>()));
            return ok(summary);
        });
        s.onAuthed("POST", TASK + "/title", c -> {
            Map<String, Object> m = BizRoutes.meeting(st, c.user, c.str("id"));
            if (m == null) return fail(200, 404, "会议不存在");
            if (c.str("title").trim().isEmpty()) return fail(200, 400, "标题不能为空");
            m.put("title", c.str("title"));
            return ok(true);
        });
        s.onAuthed("POST", TASK + "/collect", c -> collect(st, c, 1));
        s.onAuthed("POST", TASK + "/cancel-collect", c -> collect(st, c, 0));
        s.onAuthed("GET", TASK + "/short-token", c -> {
            String token = UUID.randomUUID().toString().replace("-", "");
            shortTokens.put(token, new Object[]{c.user.id, System.currentTimeMillis() + SHORT_TOKEN_MS});
            return ok(token);
        });
        /* The player sends the short token in the query; an export download sends the access token. */
        s.on("GET", TASK + "/download-audio/{id}", c -> {
            Object[] t = c.query("token") == null ? null : shortTokens.get(c.query("token"));
            String userId = c.user != null ? c.user.id
                    : t != null && (Long) t[1] > System.currentTimeMillis() ? (String) t[0] : null;
            Map<String, Object> m = null;
            for (Map<String, Object> x : st.meetings) {
                if (String.valueOf(x.get("id")).equals(c.pathParams.get("id")) && x.get("userId").equals(userId)) m = x;
            }
            if (userId == null) return fail(401, 401, "token 已过期");
            if (m == null) return fail(404, 404, "会议不存在");
            return new MockResponse().setHeader("Content-Type", "audio/wav").setBody(new Buffer().write(Summaries.wav(m)));
        });
        /* Types as the export dialog sends them: 1 transcript txt, 2 transcript docx, 3 summary txt, 4 summary docx. */
        s.onAuthed("GET", TASK + "/export/{id}/{type}", c -> {
            Map<String, Object> m = BizRoutes.meeting(st, c.user, c.pathParams.get("id"));
            if (m == null) return fail(404, 404, "会议不存在");
            int type = c.pathParams.get("type").matches("[1-4]") ? Integer.parseInt(c.pathParams.get("type")) : 0;
            if (type == 0) return fail(400, 400, "不支持的导出类型");
            List<String> lines = Summaries.lines(m, type > 2);
            return type % 2 == 1
                    ? new MockResponse().setHeader("Content-Type", "text/plain; charset=utf-8").setBody(new Buffer().write(Summaries.txt(lines)))
                    : new MockResponse().setHeader("Content-Type", DOCX).setBody(new Buffer().write(Summaries.docx(lines)));
        });
    }

    /** The endpoint decides: collect stars the meeting, cancel-collect unstars it. */
    private static MockResponse collect(State st, StubServer.Call c, int type) {
        Map<String, Object> m = BizRoutes.meeting(st, c.user, c.str("id"));
        if (m == null) return fail(200, 404, "会议不存在");
        m.put("type", type);
        return ok(true);
    }
}
