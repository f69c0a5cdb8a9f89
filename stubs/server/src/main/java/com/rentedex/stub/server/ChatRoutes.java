/*
 * Stand-in for the app's server: chat history records, agents, quick commands, file uploads and the
 * streamed voice-call answer (a tourist's question uses one of its quota).
 */
package com.rentedex.stub.server;

import static com.rentedex.stub.server.StubServer.fail;
import static com.rentedex.stub.server.StubServer.ok;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

final class ChatRoutes {
    private static final String RECORD = "/comi/ai-manager/assistant/info/session/record";

    private ChatRoutes() { }

    static void register(StubServer s) {
        State st = s.state;
        s.onAuthed("POST", RECORD + "/page", c -> {
            JsonObject req = c.json();
            JsonObject page = req.has("pageInfo") ? req.getAsJsonObject("pageInfo") : new JsonObject();
            int number = page.has("pageNumber") ? page.get("pageNumber").getAsInt() : 1;
            int size = page.has("pageSize") ? page.get("pageSize").getAsInt() : 20;
            JsonElement kw = req.has("params") ? req.getAsJsonObject("params").get("keyWords") : null;
            String keyWords = kw == null || kw.isJsonNull() ? "" : kw.getAsString();
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> r : st.chatRecords) {
                if (c.user.id.equals(r.get("userId")) && String.valueOf(r.get("name")).contains(keyWords)) mine.add(r);
            }
            return ok(page(mine, number, size));
        });
        s.onAuthed("POST", RECORD + "/batchDeleteAgentSessionRecord", c -> {
            List<String> ids = new ArrayList<>();
            c.jsonElement().getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
            st.chatRecords.removeIf(r -> c.user.id.equals(r.get("userId")) && ids.contains(r.get("id")));
            return ok(true);
        });
        s.onAuthed("POST", RECORD + "/updateRecord", c -> {
            Map<String, Object> r = record(st, c.user, c.str("sessionId"));
            if (r == null) return fail(200, 404, "记录不存在");
            r.put("name", c.str("name"));
            return ok(true);
        });
        s.onAuthed("POST", RECORD + "/{id}/delete", c ->
                st.chatRecords.remove(record(st, c.user, c.pathParams.get("id"))) ? ok(true) : fail(200, 404, "记录不存在"));

        StubServer.Handler agents = c -> {
            // AssistReq: {pageInfo: {pageNumber, pageSize}, params: {keyWords}}
            JsonObject req = c.json();
            JsonObject pageInfo = req.has("pageInfo") ? req.getAsJsonObject("pageInfo") : new JsonObject();
            JsonObject params = req.has("params") ? req.getAsJsonObject("params") : new JsonObject();
            int number = pageInfo.has("pageNumber") ? pageInfo.get("pageNumber").getAsInt() : 1;
            int size = pageInfo.has("pageSize") ? pageInfo.get("pageSize").getAsInt() : 100;
            String name = params.has("keyWords") ? params.get("keyWords").getAsString() : "";
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> a : st.agents) {
                if (String.valueOf(a.get("name")).contains(name)) found.add(a);
            }
            return ok(page(found, number, size));
        };
        s.onAuthed("POST", "/comi/ai-manager/assistant/info/app/page", agents);
        s.onAuthed("POST", "/rentedex/comi-server/ai-manager/assistant/info/app/page", agents);
        s.onAuthed("GET", "/comi/ai-manager/assistant/info/{assistantId}/instructions", c -> {
            List<Map<String, Object>> all = st.instructions.getOrDefault(c.pathParams.get("assistantId"), List.of());
            String num = c.query("pageNum") != null ? c.query("pageNum") : c.request.getHeader("pageNum");
            String size = c.query("pageSize") != null ? c.query("pageSize") : c.request.getHeader("pageSize");
            int n = num == null ? 1 : Integer.parseInt(num), z = size == null ? 10 : Integer.parseInt(size);
            return ok(all.subList(Math.min(all.size(), (n - 1) * z), Math.min(all.size(), n * z)));
        });

        s.onAuthed("POST", "/comi/api/biz/file/upload", c -> {
            String type = c.request.getHeader("Content-Type");
            String fileName = "file";
            int m = c.body.indexOf("filename=\"");
            if (m >= 0) fileName = c.body.substring(m + 10, c.body.indexOf('"', m + 10));
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("fileId", st.nextId());
            f.put("fileName", fileName);
            f.put("fileSize", String.valueOf(c.request.getBodySize()));
            f.put("fileType", fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "");
            f.put("userId", c.user.id);
            f.put("contentType", type);
            st.uploads.add(f);
            return ok(List.of(f));
        });

        // The answer streams as SSE lines: the input echoed back in parts (messageType 5, content a
        // JSON string {choices:[{delta:{content}}]}), then a finishing line.
        s.onAuthed("POST", "/comi/ai-manager/assistant/info/call/stream", c -> {
            // Each question uses one of a tourist's quota.
            synchronized (c.user) {
                if (c.user.tourist && c.user.remainingUsageCount <= 0) return fail(200, 403, "体验次数已用完，请绑定企业服务");
                if (c.user.tourist) c.user.remainingUsageCount--;
            }
            String sessionId = c.str("sessionId").isEmpty() || "null".equals(c.str("sessionId"))
                    ? st.nextId() : c.str("sessionId");
            String answer = "收到：" + c.str("input");
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < answer.length(); i += 4) {
                body.append("data:").append(streamPart(sessionId, answer.substring(i, Math.min(answer.length(), i + 4)), 0)).append("\n\n");
            }
            body.append("data:").append(streamPart(sessionId, "", 1)).append("\n\n");
            return new MockResponse().setHeader("Content-Type", "text/event-stream")
                    .setChunkedBody(body.toString(), 64);
        });
    }

    private static String streamPart(String sessionId, String content, int finish) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", 0);
        m.put("aiSessionId", sessionId);
        m.put("messageType", 5);
        m.put("content", finish == 1 ? "" : StubServer.GSON.toJson(
                Map.of("choices", List.of(Map.of("delta", Map.of("content", content))))));
        m.put("finish", finish);
        return StubServer.GSON.toJson(m);
    }

    static Map<String, Object> record(State st, State.User user, String id) {
        for (Map<String, Object> r : st.chatRecords) {
            if (user.id.equals(r.get("userId")) && String.valueOf(r.get("id")).equals(id)) return r;
        }
        return null;
    }

    /** A DataBody page: {content, total, pageNumber, pageSize}; pages count from 1. */
    static Map<String, Object> page(List<Map<String, Object>> all, int number, int size) {
        int from = Math.min(all.size(), Math.max(0, (number - 1) * size));
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("content", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
        p.put("total", all.size());
        p.put("pageNumber", number);
        p.put("pageSize", size);
        return p;
    }
}
