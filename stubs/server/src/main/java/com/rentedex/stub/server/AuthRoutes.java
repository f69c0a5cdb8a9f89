/*
 * Stand-in for the app's server: accounts, login (password with image captcha, SMS code, QR seed,
 * one-click token; on the experience address, phones log in as tourists with a quota), token
 * refresh with expiry, logout, health check, speech config, current user, version, personal
 * settings, feedback.
 */
package com.rentedex.stub.server;

import static com.rentedex.stub.server.StubServer.fail;
import static com.rentedex.stub.server.StubServer.ok;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

final class AuthRoutes {
    static final String CAPTCHA_COOKIE = "CAPTCHA_ID";
    private AuthRoutes() { }

    static void register(StubServer s) {
        State st = s.state;
        s.on("GET", "/comi/api/auth/health_check", c ->
                st.healthy ? ok("ok") : fail(503, 503, "server unavailable"));

        s.on("GET", "/comi/rentedex/verifyCodeImage.jpg", c -> {
            String id = UUID.randomUUID().toString();
            String code = String.format("%04d", (int) (Math.random() * 10000));
            st.captchas.put(id, code);
            st.lastCaptchaCode = code;
            return new MockResponse().setHeader("Content-Type", "image/png")
                    .addHeader("Set-Cookie", CAPTCHA_COOKIE + "=" + id + "; Path=/")
                    .setBody(new Buffer().write(captchaImage(code)));
        });
        s.on("GET", "/comi/api/biz/coll/check/captcha", c ->
                ok(st.captchaRequired.contains(c.query("loginName"))));
        s.on("POST", "/comi/rentedex/rest/phoneLogin/phoneCode/validateImgEqual", c ->
                captchaOk(st, c.request, c.str("verifyCode")) ? ok(true) : fail(200, 400, "图形验证码错误"));

        s.on("POST", "/comi/api/auth/send-code", c -> {
            String phone = c.str("phone");
            if (!st.onExperienceAddress(c.request) && st.findUser(phone) == null) return fail(200, 404, "手机号未注册");
            st.smsCodes.put(phone, String.format("%06d", (int) (Math.random() * 1_000_000)));
            return ok(true);
        });

        s.on("POST", "/comi/api/auth/login", c -> {
            State.User user;
            String seed = c.str("seed"), token = c.str("token"), name = c.str("loginName");
            String password = c.str("password"), verifyCode = c.str("verifyCode");
            // On the experience address a phone logs in as its tourist account.
            boolean experience = st.onExperienceAddress(c.request);
            if (!seed.isEmpty()) {
                user = st.users.get(st.seeds.remove(seed) + "");
            } else if (!token.isEmpty() && password.isEmpty()) {
                String phone = st.carrierPhone(token);
                user = phone == null ? null : experience ? st.tourist(phone) : st.findUser(phone);
            } else if (password.isEmpty() && !verifyCode.isEmpty()) {
                boolean codeOk = verifyCode.equals(st.smsCodes.get(name));
                user = !codeOk ? null : experience ? st.tourist(name) : st.findUser(name);
                if (user != null) st.smsCodes.remove(name);
            } else {
                if (st.captchaRequired.contains(name) && !captchaOk(st, c.request, verifyCode)) {
                    return fail(200, 503, "请输入图形验证码");
                }
                user = st.findUser(name);
                if (user != null && !user.password.equals(password)) user = null;
            }
            if (user == null) return fail(200, 400, "账号或验证信息错误");
            State.Session session = st.newSession(user);
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("doubleToken", tokens(session));
            if (user.tourist) result.put("extra", quota(user));
            return ok(result);
        });

        s.on("POST", "/comi/api/auth/refresh-token", c -> {
            State.Session old = st.byRefresh.get(c.str("refreshToken"));
            if (old == null) return fail(401, 401, "登录已失效，请重新登录");
            st.endSession(old);
            return ok(Map.of("doubleToken", tokens(st.newSession(old.user))));
        });

        s.on("GET", "/comi/api/auth/logout", c -> {
            State.Session session = st.sessionForRequest(c.request);
            if (session != null) st.endSession(session);
            return ok(null);
        });

        s.onAuthed("POST", "/comi/api/auth/config", c -> ok(st.speechConfig));
        s.onAuthed("GET", "/comi/api/auth/current-user", c -> {
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("id", c.user.id);
            u.put("terminal", "androidphone");
            u.put("nickname", c.user.nickname);
            u.put("username", c.user.username);
            u.put("avatar", "");
            u.put("avatarUrl", "");
            u.put("tenantId", "1");
            u.put("departmentName", "");
            u.put("accountName", c.user.username);
            u.put("postName", c.user.post);
            Map<String, Object> extra = new LinkedHashMap<>(Map.of("tourist", c.user.tourist ? 1 : 0));
            if (c.user.tourist) extra.putAll(quota(c.user));
            u.put("extra", StubServer.GSON.toJson(extra));
            return ok(u);
        });
        s.on("GET", "/comi/api/common/version", c -> ok(st.version));

        s.onAuthed("GET", "/comi/api/biz/personal-setting", c -> ok(c.user.settings));
        s.onAuthed("POST", "/comi/api/biz/personal-setting/update", c -> {
            c.json().entrySet().forEach(e -> c.user.settings.put(e.getKey(),
                    e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString()));
            return ok(null);
        });
        s.onAuthed("POST", "/comi/api/biz/feedback", c -> {
            Map<String, Object> f = new LinkedHashMap<>(StubServer.GSON.fromJson(c.body, Map.class));
            f.put("userId", c.user.id);
            st.feedbacks.add(f);
            return ok(null);
        });
        s.onAuthed("GET", "/comi/api/biz/user/phone/{phone}", c -> {
            State.User u = st.findUser(c.pathParams.get("phone"));
            if (u == null) return fail(200, 404, "未找到该号码");
            return ok(Map.of("name", u.nickname, "orgPostName", u.post, "phone", u.phone));
        });
        s.onAuthed("POST", "/comi/message/channel/create", c -> {
            st.pushChannels.add(StubServer.GSON.fromJson(c.body, Map.class));
            return ok(null);
        });
    }

    static Map<String, Object> quota(State.User tourist) {
        Map<String, Object> q = new LinkedHashMap<>();
        q.put("remainingUsageCount", tourist.remainingUsageCount);
        q.put("totalUsageCount", tourist.totalUsageCount);
        return q;
    }

    /** The captcha image: the code drawn in dark, tilted digits over a few light lines (PNG). */
    static byte[] captchaImage(String code) throws java.io.IOException {
        System.setProperty("java.awt.headless", "true");
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setColor(new Color(0xF2F4F8));
        g.fillRect(0, 0, 100, 40);
        Random r = new Random();
        for (int i = 0; i < 5; i++) {
            g.setColor(new Color(150 + r.nextInt(80), 150 + r.nextInt(80), 150 + r.nextInt(80)));
            g.drawLine(r.nextInt(100), r.nextInt(40), r.nextInt(100), r.nextInt(40));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        for (int i = 0; i < code.length(); i++) {
            g.setColor(new Color(r.nextInt(100), r.nextInt(100), r.nextInt(100)));
            AffineTransform saved = g.getTransform();
            g.rotate((r.nextDouble() - 0.5) * 0.5, 16 + i * 22, 22);
            g.drawString(code.substring(i, i + 1), 8 + i * 22, 31);
            g.setTransform(saved);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static Map<String, Object> tokens(State.Session session) {
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("accessToken", session.accessToken);
        t.put("refreshToken", session.refreshToken);
        return t;
    }

    /** True when the captcha cookie the request carries names the code given. */
    static boolean captchaOk(State st, RecordedRequest request, String code) {
        for (String cookie : request.getHeaders().values("Cookie")) {
            for (String part : cookie.split(";")) {
                String[] kv = part.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(CAPTCHA_COOKIE) && code.equals(st.captchas.get(kv[1]))) {
                    return true;
                }
            }
        }
        return false;
    }
}
