/*
 * Stand-in for the app's server: password recovery (login name + image captcha, SMS or email
 * code, new password) and the password change from Mine (old password, new password). Codes sent
 * go into State.smsCodes under the phone number or the email address.
 */
package com.rentedex.stub.server;

import static com.rentedex.stub.server.StubServer.fail;
import static com.rentedex.stub.server.StubServer.ok;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class PasswordRoutes {
    static final String BASE = "/comi/rentedex/rest/password/retrieve";

    private PasswordRoutes() { }

    /** A one-time grant for one user; verified once its code (or old password) was checked. */
    private static final class Grant {
        final State.User user;
        volatile boolean verified;

        Grant(State.User user, boolean verified) {
            this.user = user;
            this.verified = verified;
        }
    }

    static void register(StubServer s) {
        State st = s.state;
        Map<String, Grant> grants = new ConcurrentHashMap<>();

        s.on("POST", BASE + "/checkLoginName", c -> {
            if (!AuthRoutes.captchaOk(st, c.request, c.str("verifyCode"))) return fail(200, 1010, "图形验证码错误");
            State.User user = st.findUser(c.str("loginName"));
            if (user == null) return fail(200, 404, "账号不存在");
            String token = UUID.randomUUID().toString();
            grants.put(token, new Grant(user, false));
            return ok(Map.of("token", token));
        });
        s.on("POST", BASE + "/canUseSMSForMobile", c -> {
            State.User user = st.findUser(c.str("loginName"));
            return user != null && !user.phone.isEmpty() ? ok(true) : fail(200, 400, "该账号未绑定手机号");
        });
        s.on("POST", BASE + "/canUseEmailForMobile", c -> {
            State.User user = st.findUser(c.str("loginName"));
            return user != null && !user.email.isEmpty() ? ok(true) : fail(200, 400, "该账号未绑定邮箱");
        });
        s.on("POST", BASE + "/getTelNumByLoginName", c -> {
            State.User user = st.findUser(c.str("loginName"));
            return user == null ? fail(200, 404, "账号不存在") : ok(Map.of("telNum", user.phone));
        });
        s.on("POST", BASE + "/getEmailByLoginName", c -> {
            State.User user = st.findUser(c.str("loginName"));
            return user == null ? fail(200, 404, "账号不存在") : ok(Map.of("email", user.email));
        });
        s.on("POST", BASE + "/login/send", c -> {
            Grant g = grants.get(unquote(c.query("token")));
            if (g == null) return fail(200, 401, "请重新验证账号");
            String to = "email".equals(c.query("type")) ? g.user.email : g.user.phone;
            st.smsCodes.put(to, String.format("%06d", (int) (Math.random() * 1_000_000)));
            return ok(to);
        });
        s.on("POST", BASE + "/login/checkVerificationCode/{code}", c -> {
            Grant g = grants.get(unquote(c.query("token")));
            if (g == null) return fail(200, 401, "请重新验证账号");
            String to = "email".equals(c.query("type")) ? g.user.email : g.user.phone;
            if (!c.pathParams.get("code").equals(st.smsCodes.get(to))) return fail(200, 400, "验证码错误");
            st.smsCodes.remove(to);
            g.verified = true;
            return ok(Map.of("pwd_strong_require", "2"));
        });

        s.onAuthed("GET", BASE + "/canUseResetPwd", c -> ok(true));
        s.onAuthed("POST", BASE + "/validateOldPwd", c -> {
            if (!c.user.password.equals(decode(c.str("formerpassword")))) return fail(200, 400, "原密码错误");
            String token = UUID.randomUUID().toString();
            grants.put(token, new Grant(c.user, true));
            return ok(token);
        });
        s.on("POST", BASE + "/resetPassword", c -> {
            Grant g = grants.get(unquote(c.query("token")));
            if (g == null || !g.verified) return fail(200, 401, "请重新验证账号");
            String password = decode(c.str("newPassword"));
            if (password.isEmpty() || !password.equals(decode(c.str("confirmPassword")))) {
                return fail(200, 400, "两次输入的密码不一致");
            }
            grants.remove(unquote(c.query("token")));
            g.user.password = password;
            return ok(true);
        });
    }

    /** The app sends string data back as JSON text, quotes included. */
    private static String unquote(String s) {
        return s == null ? "" : s.replace("\"", "");
    }

    /** Passwords come Base64-encoded (verifyEncode) while Constants.NEW_ENCRYPT is off. */
    private static String decode(String s) {
        return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }
}
