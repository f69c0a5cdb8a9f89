/*
 * Stand-in for the app's server (the address a user enters, and the fallback address fixed in the
 * code), which cannot be had. A plain local server for tests and local runs: it answers the
 * endpoints the app calls from the requests it gets and the state it keeps in memory, in the
 * {code, message, data} shape the app's beans read (actions answer data true, as the callers
 * treat a null data as a failure). Start it, then point the app at it:
 * UrlConfigManager.setBaseUrl(server.url()) and System.setProperty("comi.fallbackUrl", server.url()).
 * Add an endpoint with on("METHOD", "/path/{param}", handler) in a routes class (see AuthRoutes).
 */
package com.rentedex.stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class StubServer extends Dispatcher implements AutoCloseable {

    /** One endpoint: answers a call. */
    public interface Handler {
        MockResponse handle(Call call) throws Exception;
    }

    /** A request as a handler sees it. */
    public static final class Call {
        public final RecordedRequest request;
        public final HttpUrl url;
        public final Map<String, String> pathParams;
        public final String body;
        /** The user whose live access token the request carries, else null. */
        public final State.User user;

        Call(RecordedRequest request, Map<String, String> pathParams, String body, State.User user) {
            this.request = request;
            this.url = request.getRequestUrl();
            this.pathParams = pathParams;
            this.body = body;
            this.user = user;
        }

        public JsonObject json() {
            JsonElement e = body.isEmpty() ? null : JsonParser.parseString(body);
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        public JsonElement jsonElement() {
            return body.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(body);
        }

        public String query(String name) {
            return url.queryParameter(name);
        }

        public String str(String field) {
            JsonElement e = json().get(field);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }
    }

    private record Route(String method, String[] segments, boolean needsLogin, Handler handler) { }

    public static final Gson GSON = new Gson();
    public final State state = new State();
    private final List<Route> routes = new ArrayList<>();
    private final MockWebServer server = new MockWebServer();
    public final MeetingRecRoutes meetingRec = MeetingRecRoutes.register(this);

    public StubServer() {
        AuthRoutes.register(this);
        ChatRoutes.register(this);
        BizRoutes.register(this);
        PasswordRoutes.register(this);
        MeetingRoutes.register(this);
        server.setDispatcher(this);
    }

    /** An endpoint open to anyone. */
    public StubServer on(String method, String path, Handler handler) {
        routes.add(new Route(method, path.split("/"), false, handler));
        return this;
    }

    /** An endpoint that answers 401 unless the request carries a live access token. */
    public StubServer onAuthed(String method, String path, Handler handler) {
        routes.add(new Route(method, path.split("/"), true, handler));
        return this;
    }

    public StubServer start() throws IOException {
        server.start(java.net.InetAddress.getLoopbackAddress(), 0);
        return this;
    }

    public StubServer start(int port) throws IOException {
        server.start(java.net.InetAddress.getLoopbackAddress(), port);
        return this;
    }

    /** The base URL, without a trailing "/". */
    public String url() {
        String u = server.url("/").toString();
        return u.substring(0, u.length() - 1);
    }

    /** Requests received so far, oldest first. */
    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS);
    }

    public int requestCount() {
        return server.getRequestCount();
    }

    @Override
    public void close() throws IOException {
        server.shutdown();
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String[] segs = url.encodedPath().split("/");
        for (Route r : routes) {
            Map<String, String> params = match(r, request.getMethod(), segs);
            if (params == null) continue;
            try {
                State.User user = state.userForRequest(request);
                if (r.needsLogin && user == null) {
                    return fail(401, 401, "登录已过期，请重新登录");
                }
                return r.handler.handle(new Call(request, params, request.getBody().clone().readUtf8(), user));
            } catch (Exception e) {
                return fail(500, 500, "服务器错误: " + e);
            }
        }
        return fail(404, 404, "no such endpoint: " + request.getMethod() + " " + url.encodedPath());
    }

    private static Map<String, String> match(Route r, String method, String[] segs) {
        if (!r.method.equals(method) || r.segments.length != segs.length) return null;
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < segs.length; i++) {
            String s = r.segments[i];
            if (s.startsWith("{") && s.endsWith("}")) {
                params.put(s.substring(1, s.length() - 1), HttpUrl.parse("http://x/" + segs[i]).pathSegments().get(0));
            } else if (!s.equals(segs[i])) {
                return null;
            }
        }
        return params;
    }

    /** {code: 0, message: "success", data}. */
    public static MockResponse ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "success");
        o.addProperty("code", 0);
        o.addProperty("message", "success");
        o.add("data", GSON.toJsonTree(data));
        return json(200, o);
    }

    /** An error answer with the HTTP status and the body's code and message. */
    public static MockResponse fail(int httpStatus, int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "error");
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.add("data", JsonNull.INSTANCE);
        return json(httpStatus, o);
    }

    public static MockResponse json(int httpStatus, JsonElement body) {
        return new MockResponse().setResponseCode(httpStatus)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    /** Runs the stand-in server until killed: java ... StubServer [port]. */
    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.state.addUser("demo", "demo", "13800000000", "演示用户");
        // One server, two names: logins sent to the experience (fallback) address make tourists.
        int port = HttpUrl.parse(s.url()).port();
        s.state.experienceUrl = System.getProperty("comi.fallbackUrl", "http://127.0.0.1:" + port);
        System.out.println("stand-in server at http://localhost:" + port + " (bound server); experience address "
                + s.state.experienceUrl + " (run the app with -Dcomi.fallbackUrl=" + s.state.experienceUrl + ")");
        Thread.currentThread().join();
    }
}
