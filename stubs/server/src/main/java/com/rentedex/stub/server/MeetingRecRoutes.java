/*
 * Stand-in for the app's server: meeting recording. Creating a task gives its recognition
 * websocket; the websocket takes the audio frames and, once it has 100 ms of audio, answers one
 * sentence (SentenceBegin, TranscriptionResultChanged, SentenceEnd) with the text the run gives in
 * the system property comi.stub.meeting.text (unset: no sentence), or TaskFailed with the text of
 * comi.stub.meeting.error. Also the templates, related meetings, module permissions (held unless
 * the user's setting "permission.NAME" is false), recent meetings (their time as a person reads it),
 * sentence upload and save/stop of a task (a saved task joins state.meetings with its paragraphs
 * and the PCM its websocket received, and gets its summary: State.saveMeeting).
 */
package com.rentedex.stub.server;

import static com.rentedex.stub.server.StubServer.fail;
import static com.rentedex.stub.server.StubServer.ok;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.ByteString;

public final class MeetingRecRoutes {
    private static final String TASK = "/comi/api/biz/transcript-task";
    private static final int SUCCESS = 20000000;
    /** 100 ms of 16 kHz mono 16-bit audio. */
    private static final int SENTENCE_BYTES = 3200;
    /** Audio kept of one task: three hours, where the app ends a recording. */
    private static final long MAX_AUDIO_BYTES = 3 * 3600 * 1000L * Summaries.BYTES_PER_MS;

    /** Tasks being recorded, by task id: userId, meetingId (related meeting, null for none), records, audioBytes, audio (the PCM kept). */
    public final Map<String, Map<String, Object>> tasks = new ConcurrentHashMap<>();

    private MeetingRecRoutes() { }

    static MeetingRecRoutes register(StubServer s) {
        MeetingRecRoutes r = new MeetingRecRoutes();
        State st = s.state;
        s.onAuthed("POST", TASK + "/create", c -> {
            Map<String, Object> t = new LinkedHashMap<>();
            String id = st.nextId();
            t.put("userId", c.user.id);
            t.put("templateId", c.str("templateId"));
            t.put("meetingId", c.str("meetingId").isEmpty() ? null : c.str("meetingId"));
            t.put("records", new CopyOnWriteArrayList<Map<String, Object>>());
            t.put("audioBytes", 0L);
            t.put("audio", new ByteArrayOutputStream());
            r.tasks.put(id, t);
            String ws = "ws://" + c.url.host() + ":" + c.url.port() + TASK + "/" + id + "/ws";
            return ok(Map.of("taskId", id, "wssUrl", ws));
        });
        s.on("GET", TASK + "/{id}/ws", c -> {
            Map<String, Object> t = r.tasks.get(c.pathParams.get("id"));
            return t == null ? fail(404, 404, "任务不存在") : new MockResponse().withWebSocketUpgrade(r.recognizer(t));
        });
        s.onAuthed("GET", "/comi/api/biz/transcript-template/list", c -> ok(List.of(
                Map.of("id", "1", "title", "通用会议", "shortcut", "通用"),
                Map.of("id", "2", "title", "访谈记录", "shortcut", "访谈"))));
        s.onAuthed("GET", TASK + "/related", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : st.meetings) {
                if (c.user.id.equals(m.get("userId"))) {
                    list.add(Map.of("id", String.valueOf(m.get("id")), "title", m.get("title"),
                            "time", readable(m)));
                }
            }
            return ok(list);
        });
        s.onAuthed("POST", "/comi/api/biz/permission/check", c -> {
            Map<String, Boolean> held = new LinkedHashMap<>();
            c.jsonElement().getAsJsonArray().forEach(p -> held.put(p.getAsString(),
                    !Boolean.FALSE.equals(c.user.settings.get("permission." + p.getAsString()))));
            return ok(held);
        });
        s.onAuthed("GET", TASK + "/recent", c -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> m : st.meetings) {
                if (!c.user.id.equals(m.get("userId"))) continue;
                Map<String, Object> b = new LinkedHashMap<>();
                b.put("id", String.valueOf(m.get("id")));
                b.put("originFlag", 0);
                b.put("summaryText", Summaries.summaryText(m));
                b.put("duration", m.getOrDefault("duration", 0));
                b.put("title", m.get("title"));
                b.put("meetingTime", readable(m));
                list.add(b);
            }
            int n = c.query("pageNum") == null ? 1 : Integer.parseInt(c.query("pageNum"));
            int z = c.query("pageSize") == null ? 20 : Integer.parseInt(c.query("pageSize"));
            return ok(list.subList(Math.min(list.size(), (n - 1) * z), Math.min(list.size(), n * z)));
        });
        s.onAuthed("POST", TASK + "/record", c -> {
            Map<String, Object> t = r.tasks.get(c.str("meetingId"));
            if (t == null || !c.user.id.equals(t.get("userId"))) return fail(200, 404, "任务不存在");
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("startTime", c.json().get("startTime").getAsLong());
            p.put("text", c.str("content"));
            p.put("speaker", c.str("speakerId"));
            records(t).add(p);
            return ok(true);
        });
        s.onAuthed("POST", TASK + "/save", c -> {
            JsonObject b = c.json();
            Map<String, Object> t = r.tasks.remove(c.str("taskId"));
            if (t == null || !c.user.id.equals(t.get("userId"))) return fail(200, 404, "任务不存在");
            if (b.get("isCancel").getAsBoolean()) return ok(true);
            byte[] pcm;
            synchronized (t.get("audio")) {
                pcm = ((ByteArrayOutputStream) t.get("audio")).toByteArray();
            }
            Map<String, Object> m = st.saveMeeting(c.user, Long.parseLong(c.str("taskId")), c.str("title"),
                    (String) t.get("meetingId"), records(t), pcm);
            m.put("originText", c.str("originText"));
            m.put("duration", b.get("duration").getAsInt());
            return ok(true);
        });
        return r;
    }

    /** When a meeting was made, as a person reads it. */
    static String readable(Map<String, Object> m) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date((Long) m.get("createTime")));
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> records(Map<String, Object> task) {
        return (List<Map<String, Object>>) task.get("records");
    }

    private WebSocketListener recognizer(Map<String, Object> task) {
        return new WebSocketListener() {
            private boolean answered;

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
            }

            @Override
            public void onMessage(WebSocket ws, ByteString bytes) {
                long total = (Long) task.get("audioBytes") + bytes.size();
                task.put("audioBytes", total);
                ByteArrayOutputStream audio = (ByteArrayOutputStream) task.get("audio");
                synchronized (audio) {
                    if (audio.size() + bytes.size() <= MAX_AUDIO_BYTES) audio.write(bytes.toByteArray(), 0, bytes.size());
                }
                if (answered || total < SENTENCE_BYTES) return;
                answered = true;
                String error = System.getProperty("comi.stub.meeting.error");
                String text = System.getProperty("comi.stub.meeting.text");
                if (error != null) {
                    ws.send(message("TaskFailed", 40000000, error, new JsonObject()));
                } else if (text != null && !text.isEmpty()) {
                    long end = total / 32;
                    JsonObject begin = new JsonObject();
                    begin.addProperty("index", 1);
                    begin.addProperty("time", 0);
                    ws.send(message("SentenceBegin", SUCCESS, "", begin));
                    ws.send(message("TranscriptionResultChanged", SUCCESS, "",
                            sentence(text.substring(0, (text.length() + 1) / 2), end, false)));
                    ws.send(message("SentenceEnd", SUCCESS, "", sentence(text, end, true)));
                }
            }
        };
    }

    private static JsonObject sentence(String text, long end, boolean finished) {
        JsonObject p = new JsonObject();
        p.addProperty("index", 1);
        p.addProperty("time", end);
        p.addProperty("begin_time", 0);
        p.addProperty("result", text);
        p.addProperty("speaker_id", "1");
        com.google.gson.JsonArray words = new com.google.gson.JsonArray();
        if (!finished) {
            for (int i = 0; i < text.length(); i++) {
                JsonObject w = new JsonObject();
                w.addProperty("text", text.substring(i, i + 1));
                w.addProperty("fixed", false);
                words.add(w);
            }
        }
        p.add("words", words);
        return p;
    }

    private static String message(String name, int status, String statusText, JsonObject payload) {
        JsonObject header = new JsonObject();
        header.addProperty("name", name);
        header.addProperty("status", status);
        header.addProperty("status_text", statusText);
        JsonObject o = new JsonObject();
        o.add("header", header);
        o.add("payload", payload);
        return o.toString();
    }
}
