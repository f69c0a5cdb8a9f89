/*
 * Stand-in for the app's server: the state it keeps in memory (accounts with their posts, tourists
 * and their quota, tokens, codes, history, agents, meetings, uploads, settings).
 */
package com.rentedex.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.mockwebserver.RecordedRequest;

public class State {

    public static final class User {
        public String id;
        public String username;
        public String password;
        public String phone;
        public String nickname;
        public String email = "";
        /** Post shown with the name when the user calls someone (caller ID). */
        public String post = "";
        /** A tourist (experience mode) account and its question quota; staff have none. */
        public boolean tourist;
        public int remainingUsageCount;
        public int totalUsageCount;
        public final Map<String, Object> settings = new ConcurrentHashMap<>();
    }

    public static final class Session {
        public final User user;
        public final String accessToken;
        public final String refreshToken;
        public volatile long expiresAt;

        Session(User user, String accessToken, String refreshToken, long expiresAt) {
            this.user = user;
            this.accessToken = accessToken;
            this.refreshToken = refreshToken;
            this.expiresAt = expiresAt;
        }
    }

    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final Map<String, Session> byAccess = new ConcurrentHashMap<>();
    public final Map<String, Session> byRefresh = new ConcurrentHashMap<>();
    /** Phone -> last SMS code sent. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    /** Captcha cookie value -> code shown in the image. */
    public final Map<String, String> captchas = new ConcurrentHashMap<>();
    public volatile String lastCaptchaCode;
    /** Login names that must pass the image captcha before logging in. */
    public final List<String> captchaRequired = new CopyOnWriteArrayList<>();
    /** QR seeds -> user id. */
    public final Map<String, String> seeds = new ConcurrentHashMap<>();
    /**
     * The fallback (experience) address: logins that come in on it (by the request's Host) make
     * tourists. Null: the system property comi.fallbackUrl, as the app in this JVM reads it.
     */
    public volatile String experienceUrl;
    /** Questions a new tourist may ask. */
    public volatile int experienceQuota = 10;

    public volatile long accessTtlMillis = 30 * 60_000L;
    public volatile boolean healthy = true;
    public volatile String speechConfig = "";
    public volatile String version = "1.1.2";

    public final List<Map<String, Object>> chatRecords = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> agents = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> meetings = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> uploads = new CopyOnWriteArrayList<>();
    public final List<Map<String, Object>> feedbacks = new CopyOnWriteArrayList<>();
    /** Assistant id -> its quick commands ({id, name}). */
    public final Map<String, List<Map<String, Object>>> instructions = new ConcurrentHashMap<>();
    public final List<Map<String, Object>> pushChannels = new CopyOnWriteArrayList<>();

    private final AtomicLong ids = new AtomicLong(1000);

    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public User addUser(String username, String password, String phone, String nickname) {
        User u = new User();
        u.id = nextId();
        u.username = username;
        u.password = password;
        u.phone = phone;
        u.nickname = nickname;
        users.put(u.id, u);
        return u;
    }

    public User findUser(String loginName) {
        for (User u : users.values()) {
            if (u.tourist) continue;
            if (u.username.equals(loginName) || u.phone.equals(loginName)) return u;
        }
        return null;
    }

    /** True when the request was sent to the experience address (its Host header names it). */
    public boolean onExperienceAddress(RecordedRequest request) {
        String url = experienceUrl != null ? experienceUrl : System.getProperty("comi.fallbackUrl");
        okhttp3.HttpUrl experience = url == null ? null : okhttp3.HttpUrl.parse(url);
        String host = request.getHeader("Host");
        okhttp3.HttpUrl sent = experience == null || host == null ? null
                : okhttp3.HttpUrl.parse(experience.scheme() + "://" + host);
        return sent != null && sent.host().equalsIgnoreCase(experience.host()) && sent.port() == experience.port();
    }

    /** The tourist account of a phone number, made on its first experience login with the quota. */
    public synchronized User tourist(String phone) {
        for (User u : users.values()) {
            if (u.tourist && u.phone.equals(phone)) return u;
        }
        User u = addUser(phone, "", phone, "体验用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.tourist = true;
        u.remainingUsageCount = u.totalUsageCount = experienceQuota;
        return u;
    }

    /**
     * The number a carrier token stands for, as the carrier's gateway resolves it: the one-click
     * SDK stand-in issues the number in URL-safe Base64. Null for a token it did not issue.
     */
    public String carrierPhone(String token) {
        try {
            String phone = new String(java.util.Base64.getUrlDecoder().decode(token), java.nio.charset.StandardCharsets.UTF_8);
            return phone.matches("\\d{11}") ? phone : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public Session newSession(User user) {
        Session s = new Session(user, UUID.randomUUID().toString().replace("-", ""),
                UUID.randomUUID().toString().replace("-", ""), System.currentTimeMillis() + accessTtlMillis);
        byAccess.put(s.accessToken, s);
        byRefresh.put(s.refreshToken, s);
        return s;
    }

    public void endSession(Session s) {
        byAccess.remove(s.accessToken);
        byRefresh.remove(s.refreshToken);
    }

    /** Makes every access token issued so far expire now (refresh tokens stay valid). */
    public void expireAccessTokens() {
        for (Session s : byAccess.values()) s.expiresAt = 0;
    }

    /** The live session of a request: a header or cookie value that is a live access token. */
    public Session sessionForRequest(RecordedRequest request) {
        okhttp3.Headers headers = request.getHeaders();
        for (int i = 0; i < headers.size(); i++) {
            for (String part : headers.value(i).split("[\\s;=,]+")) {
                Session s = byAccess.get(part);
                if (s != null && s.expiresAt > System.currentTimeMillis()) return s;
            }
        }
        return null;
    }

    public User userForRequest(RecordedRequest request) {
        Session s = sessionForRequest(request);
        return s == null ? null : s.user;
    }

    public Map<String, Object> addChatRecord(User user, String name, String assistantId) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("id", nextId());
        r.put("userId", user.id);
        r.put("name", name);
        r.put("assistantId", assistantId);
        r.put("superFlag", 0);
        r.put("iconUrl", "");
        r.put("createTime", System.currentTimeMillis());
        chatRecords.add(0, r);
        return r;
    }

    public Map<String, Object> addAgent(String code, String name, String introduce) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("id", nextId());
        a.put("code", code);
        a.put("name", name);
        a.put("introduce", introduce);
        a.put("iconUrl", "");
        a.put("outputType", 0);
        a.put("labels", new ArrayList<>());
        agents.add(a);
        return a;
    }

    public Map<String, Object> addMeeting(User user, String title) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", Long.parseLong(nextId()));
        m.put("userId", user.id);
        m.put("title", title);
        m.put("type", 0);
        m.put("createTime", System.currentTimeMillis());
        meetings.add(0, m);
        return m;
    }

    // Meetings: the modules offered, and a saved recording with what the server writes from it.

    /** Module keys the bottom bar offers (main/bottom-nav): by default every key the app checks. */
    public final List<String> modules = new CopyOnWriteArrayList<>(
            List.of("ai_agent", "conversation", "task", "real_time_record", "meeting"));

    /**
     * Saves a recording as a meeting: its transcript ({startTime, text, speaker}), the 16 kHz mono
     * 16-bit PCM it was recognised from (kept as "audio") and the summary written from both
     * ("guide"). meetingId is the related meeting, null or "" for none.
     */
    public Map<String, Object> saveMeeting(User user, long id, String title, String meetingId,
                                           List<Map<String, Object>> paragraphs, byte[] pcm) {
        Map<String, Object> m = addMeeting(user, title);
        m.put("id", id);
        m.put("meetingId", meetingId == null || meetingId.isEmpty() ? null : meetingId);
        m.put("paragraphs", paragraphs);
        m.put("audio", pcm);
        m.put("guide", Summaries.write(m));
        return m;
    }
}
