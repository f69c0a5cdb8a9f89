/*
 * Drives the login screens end to end under Robolectric against a StubServer holding one user,
 * following each flow through the intents it starts. Each next screen is built by hand from the
 * intent the previous one started, which awaitStarted finds by draining the shadow application's
 * queue of started activities. Network answers are posted to the main looper, so await idles the
 * looper and sleeps 20 ms until a condition holds or 10 s pass. The comi.stub system properties
 * that tests set are cleared in tearDown.
 */
package com.rentedex.collie.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.rentedex.collie.BaseApplication;
import com.rentedex.collie.LoadActivity;
import com.rentedex.collie.R;
import com.rentedex.collie.ResetPasswordActivity;
import com.rentedex.collie.model.LoginModel;
import com.rentedex.collie.ui.main.MainActivity;
import com.rentedex.collie.util.SPUtil;
import com.rentedex.collie.view.view.ClearAbleEditText;
import com.rentedex.collie.view.view.PhoneLoginView;
import com.rentedex.collie.view.view.VerificationCodeView;
import com.rentedex.comi.common.utils.JetpackSecurityUtil;
import com.rentedex.comi.http.TokenManager;
import com.rentedex.comi.http.url.ServerInfoManager;
import com.rentedex.comi.http.url.UrlConfigManager;
import com.rentedex.comi.http.util.OkHttpUtil;
import com.rentedex.stub.server.State;
import com.rentedex.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/** The login jobs from the screens that open them, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    /**
     * The test user's number. SMS login uses it, while the tourist test uses a different number.
     */
    private static final String PHONE = "13800000001";
    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    private State.User user;

    @Before
    public void setUp() throws Exception {
        server = new StubServer().start();
        // The only user on the server; assertLoggedIn checks the stored token against this user.
        user = server.state.addUser("zhang", "pw", PHONE, "张三");
        // The fixed fallback address stays unused: a saved server equal to it counts as none.
        System.setProperty("comi.fallbackUrl", "http://127.0.0.1:9");
        TokenManager.INSTANCE.init(app);
        OkHttpUtil.tokenInterceptor.bindContext(app);
        ServerInfoManager.init(app);
        // Saves the StubServer as the chosen server, so the app counts as bound unless a test
        // clears it.
        ServerInfoManager.saveUrl(server.url(), true);
        UrlConfigManager.INSTANCE.setBaseUrl(server.url());
        // This flag is static state that the QR tests set to true, so it is reset before each
        // test.
        PhoneLoginView.INSTANCE.setAuthChecked(false);
    }

    @After
    public void tearDown() throws Exception {
        // Tests may set these properties, and clearing them keeps them from reaching later tests.
        System.clearProperty("comi.stub.cmic.phone");
        System.clearProperty("comi.stub.scan.text");
        server.close();
    }

    @Test
    public void smsLoginOnABoundServerOpensMainAsStaff() {
        Intent main = smsLoginFromTheLauncher(PHONE, false);
        assertNull(main.getSerializableExtra("experienceTimes"));
        assertFalse(new SPUtil(app).getValue("isGuestMode", true));
        assertLoggedIn();
        // On a bound server, SMS login stores login type 3, whereas QR login stores 2.
        assertEquals(3, (int) new SPUtil(app).getValue(SPUtil.LOGIN_TYPE, 0));
        assertTouristOnMain(main, "张三", false);
    }

    @Test
    public void guestLoginWithoutAServerMakesATouristWithTheQuota() {
        // With no saved server and the fallback now pointing at the StubServer, the app starts
        // unbound, so submit asks about binding and the test declines.
        ServerInfoManager.clearServerInfo();
        System.setProperty("comi.fallbackUrl", server.url());
        ServerInfoManager.INSTANCE.setGlobalServer(null); // as the application starts with no server saved
        Intent main = smsLoginFromTheLauncher("13900001111", true);
        // A tourist gets an experienceTimes quota of 10, and the number is not added as a server
        // user.
        assertEquals(10, main.getSerializableExtra("experienceTimes"));
        assertTrue(new SPUtil(app).getValue("isGuestMode", false));
        // The tourist nickname ends with the number's last four digits: 13900001111 gives
        // 体验用户1111.
        assertTouristOnMain(main, "体验用户1111", true);
        assertNull(server.state.findUser("13900001111"));
    }

    /** Launcher, number, (暂不绑定 when no server is bound), the code sent: the main screen's intent. */
    private Intent smsLoginFromTheLauncher(String phone, boolean unbound) {
        // The launcher, with no login yet, is expected to start SMSLoginActivity, and its intent
        // is used to build that screen.
        Intent sms = started(LoadActivity.class, null, SMSLoginActivity.class);
        SMSLoginActivity screen = Robolectric.buildActivity(SMSLoginActivity.class, sms).setup().get();
        ((EditText) screen.findViewById(R.id.mobile_number)).setText(phone);
        // The privacy box is ticked before submit, and the code field is still hidden at this
        // step.
        screen.findViewById(R.id.cb_privacy_protection).performClick();
        assertFalse(screen.findViewById(R.id.verify_code_input).isShown());
        screen.findViewById(R.id.submit).performClick();
        // On an unbound app, submit shows a dialog; its cancel button continues without binding.
        if (unbound) ShadowDialog.getLatestDialog().findViewById(R.id.cancel_btn).performClick();
        await(() -> screen.findViewById(R.id.verify_page).getVisibility() == View.VISIBLE);
        // The code step hides the phone step's field.
        assertFalse(screen.findViewById(R.id.mobile_number).isShown());
        ((VerificationCodeView) screen.findViewById(R.id.verify_code_input)).setText(server.state.smsCodes.get(phone));
        return awaitStarted(MainActivity.class);
    }

    /** The main screen, once it has the current user: the tourist dialog and badge show for tourists only. */
    private void assertTouristOnMain(Intent intent, String nickname, boolean tourist) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The menu's user name fills in only after the current-user request answers, so the
        // asserts wait for it.
        await(() -> nickname.equals(main.getMBinding().menuLayoutView.userName.getText().toString()));
        Dialog d = ShadowDialog.getLatestDialog();
        // A dialog counts only if it is still showing, and its title prefix marks the tourist
        // notice.
        TextView title = d == null || !d.isShowing() ? null : d.findViewById(R.id.dialog_title);
        assertEquals(tourist, title != null && title.getText().toString().startsWith("您即将进入体验模式"));
        assertEquals(tourist, main.findViewById(R.id.preview_mode).getVisibility() == View.VISIBLE);
    }

    @Test
    public void smsLoginRefusesAnInvalidNumberWithoutARequest() {
        SMSLoginActivity screen = Robolectric.buildActivity(SMSLoginActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.mobile_number)).setText("12345678901");
        screen.findViewById(R.id.cb_privacy_protection).performClick();
        screen.findViewById(R.id.submit).performClick();
        idle();
        // The app rejects the number on its own: the server saw no request and the code page
        // stayed hidden.
        assertEquals(0, server.requestCount());
        assertEquals(View.GONE, screen.findViewById(R.id.verify_page).getVisibility());
    }

    @Test
    public void oneClickLoginFromTheLauncherLogsInWithTheCarrierToken() {
        // Sets the phone number the carrier login resolves to.
        System.setProperty("comi.stub.cmic.phone", PHONE);
        // With one-key login saved as the login type, the launcher tries carrier login itself and
        // then finishes.
        new SPUtil(app).saveLoginType(SPUtil.LOGIN_ONE_KEY);
        Intent load = started(LoadActivity.class, null, LoadActivity.class);
        ActivityController<LoadActivity> host = Robolectric.buildActivity(LoadActivity.class, load).setup();
        awaitStarted(MainActivity.class);
        assertLoggedIn();
        assertTrue(host.get().isFinishing());
    }

    @Test
    public void oneClickLoginWithoutASimFallsBackToSmsLogin() {
        // Here the login type arrives as an intent extra and no carrier phone is set, so one-key
        // login falls back to SMS login with no token stored.
        Intent load = new Intent(app, LoadActivity.class).putExtra("type", SPUtil.LOGIN_ONE_KEY);
        Robolectric.buildActivity(LoadActivity.class, load).setup();
        awaitStarted(SMSLoginActivity.class);
        assertNull(TokenManager.INSTANCE.getToken());
    }

    /** Opens the QR login from the launcher and hands it the scanner's text. */
    private DelegateActivity scanForLogin(String scanned) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_IMAGES);
        PhoneLoginView.INSTANCE.setAuthChecked(true);
        Intent delegate = new Intent(app, LoadActivity.class).putExtra("type", SPUtil.LOGIN_QR_CODE);
        Robolectric.buildActivity(LoadActivity.class, delegate).setup();
        DelegateActivity screen = Robolectric.buildActivity(DelegateActivity.class,
                awaitStarted(DelegateActivity.class)).setup().get();
        // Permission results are fed by hand with request codes 1001 and 1004 and grant result 0,
        // which is PERMISSION_GRANTED. After both, the delegate is expected to start the scanner.
        screen.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        screen.onRequestPermissionsResult(1004, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{0});
        Intent scan = awaitStarted(com.example.lib_hms_scan.ScanActivity.class);
        // The scanner's result carries the scanned text under SCAN_RESULT.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", scanned));
        return screen;
    }

    @Test
    public void qrLoginScansUrlAndSeedThenLogsIn() {
        // The seed is tied to the user's id on the server, so scanning it logs that user in.
        server.state.seeds.put("seed-1", user.id);
        // The scan text is JSON holding the server url and the seed.
        scanForLogin("{\"url\":\"" + server.url() + "\",\"seed\":\"seed-1\"}");
        awaitStarted(MainActivity.class);
        assertLoggedIn();
        assertEquals(2, (int) new SPUtil(app).getValue(SPUtil.LOGIN_TYPE, 0));
    }

    @Test
    public void qrCodeThatIsNotALoginCodeIsRefused() {
        // Plain text that is not this JSON: the delegate must show the invalid-code toast and
        // finish.
        DelegateActivity screen = scanForLogin("Scan the url on the poster");
        shadowOf(Looper.getMainLooper()).idle();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.rentedex.comi.lib_common.R.id.toast_content);
        assertEquals(app.getString(R.string.qr_code_invalid), toast.getText().toString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void otherLoginSendsTheCodeAndSmsVerifyLogsIn() {
        OtherLoginActivity other = Robolectric.buildActivity(OtherLoginActivity.class,
                new Intent(app, OtherLoginActivity.class).putExtra("type", OtherLoginActivity.LOGIN_TYPE_SMS)).setup().get();
        // In SMS mode the username field is hidden. The number is submitted here, and the code is
        // entered on SMSVerifyActivity, which receives the number as its phone extra.
        assertFalse(other.findViewById(R.id.et_username).isShown());
        ((EditText) other.findViewById(R.id.mobile_number)).setText(PHONE);
        other.findViewById(R.id.cb_privacy_protection).performClick();
        other.findViewById(R.id.submit).performClick();
        Intent verify = awaitStarted(SMSVerifyActivity.class);
        assertEquals(PHONE, verify.getStringExtra("phone"));
        SMSVerifyActivity screen = Robolectric.buildActivity(SMSVerifyActivity.class, verify).setup().get();
        ((VerificationCodeView) screen.findViewById(R.id.verify_code_input)).setText(server.state.smsCodes.get(PHONE));
        awaitStarted(MainActivity.class);
        assertLoggedIn();
    }

    @Test
    public void accountLoginShowsTheCaptchaForANameThatNeedsIt() {
        // This account name is marked as needing a captcha, and the saved account makes the screen
        // check it on open.
        server.state.captchaRequired.add("zhang");
        new SPUtil(app).saveLoginType(SPUtil.LOGIN_ACCOUNT);
        new SPUtil(app).saveAccount("zhang");
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        await(() -> screen.findViewById(R.id.account_login_verify).getVisibility() == View.VISIBLE);
        screen.findViewById(R.id.verify_img_area).performClick(); // the image loads on a tap
        ImageView image = screen.findViewById(R.id.verify_code_img);
        await(() -> image.getDrawable() instanceof BitmapDrawable);
        Bitmap drawn = ((BitmapDrawable) image.getDrawable()).getBitmap();
        int ink = 0; // the code's dark digits on a light ground
        // Counts pixels whose green channel is below 110 of 255 as ink. More than 150 such pixels
        // in a 100-pixel-wide image shows the code was actually drawn.
        for (int x = 0; x < drawn.getWidth(); x++) {
            for (int y = 0; y < drawn.getHeight(); y++) if (Color.green(drawn.getPixel(x, y)) < 110) ink++;
        }
        assertEquals(100, drawn.getWidth());
        assertTrue(ink > 150);
        ((ClearAbleEditText) screen.findViewById(R.id.et_password)).setText("pw");
        // With a password but no code the login button stays disabled, and four characters of code
        // enable it.
        assertFalse(screen.findViewById(R.id.account_btn_login).isEnabled());
        ((EditText) screen.findViewById(R.id.account_verify_code)).setText("1234");
        assertTrue(screen.findViewById(R.id.account_btn_login).isEnabled());
    }

    @Test
    public void findBackPasswordBySmsSetsTheNewPassword() {
        AccountLoginActivity account = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        account.findViewById(R.id.forgot_password).performClick();
        AppCompatActivity screen = Robolectric.buildActivity(FindBackPasswordActivity.class,
                awaitStarted(FindBackPasswordActivity.class)).setup().get();
        // The find-back screen loads a captcha on open. The server keeps the last code it issued,
        // which the test types back.
        await(() -> server.state.lastCaptchaCode != null);
        ((ClearAbleEditText) screen.findViewById(R.id.mobile_number)).setText("zhang");
        ((ClearAbleEditText) screen.findViewById(R.id.img_code)).setText(server.state.lastCaptchaCode);
        screen.findViewById(R.id.next_step).performClick();
        await(() -> screen.findViewById(R.id.phone_verify_way) != null);
        screen.findViewById(R.id.phone_verify_way).performClick();
        await(() -> screen.findViewById(R.id.send_sms_button) != null);
        server.state.lastCaptchaCode = null; // the dialog loads a captcha of its own
        screen.findViewById(R.id.send_sms_button).performClick();
        // The send-SMS click shows a picture-captcha dialog, whose code is read from the server
        // after the reset above.
        Dialog captcha = ShadowDialog.getLatestDialog();
        await(() -> server.state.lastCaptchaCode != null);
        ((EditText) captcha.findViewById(R.id.dialog_picture_verify_code)).setText(server.state.lastCaptchaCode);
        captcha.findViewById(R.id.sure_btn).performClick();
        // The code field shows once the app has the send's answer.
        await(() -> screen.findViewById(R.id.input_mobile_code).isShown());
        ((EditText) screen.findViewById(R.id.input_mobile_code)).setText(server.state.smsCodes.get(PHONE));
        screen.findViewById(R.id.next_step).performClick();
        await(() -> screen.findViewById(R.id.new_password1) != null);
        ((ClearAbleEditText) screen.findViewById(R.id.new_password1)).setText("Newpass123");
        ((ClearAbleEditText) screen.findViewById(R.id.new_password2)).setText("Newpass123");
        screen.findViewById(R.id.next_step).performClick();
        awaitStarted(AccountLoginActivity.class);
        // The new password must reach the server's user record, and the flow ends on the account
        // login screen.
        assertEquals("Newpass123", user.password);
    }

    @Test
    public void resetPasswordChecksTheOldOneThenSetsTheNew() {
        State.Session session = server.state.newSession(user);
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        ((BaseApplication) app).setUserName("zhang");
        AppCompatActivity screen = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        ((ClearAbleEditText) screen.findViewById(R.id.old_password)).setText("wrong");
        screen.findViewById(R.id.next_step).performClick();
        // With a wrong old password, the new-password page has still not appeared after about 300
        // ms of idling.
        idleFor(300);
        assertNull(screen.findViewById(R.id.new_password1));
        ((ClearAbleEditText) screen.findViewById(R.id.old_password)).setText("pw");
        screen.findViewById(R.id.next_step).performClick();
        await(() -> screen.findViewById(R.id.new_password1) != null);
        ((ClearAbleEditText) screen.findViewById(R.id.new_password1)).setText("Newpass123");
        ((ClearAbleEditText) screen.findViewById(R.id.new_password2)).setText("Newpass123");
        screen.findViewById(R.id.next_step).performClick();
        awaitStarted(AccountLoginActivity.class);
        assertEquals("Newpass123", user.password);
    }

    @Test
    public void logoutEndsTheSessionClearsTokensAndReturnsToLoad() {
        State.Session session = server.state.newSession(user);
        TokenManager.INSTANCE.setToken(session.accessToken, session.refreshToken);
        Activity screen = Robolectric.buildActivity(SMSLoginActivity.class).setup().get();
        // The callback is ignored; success is judged by the LoadActivity start, the cleared token
        // and the server dropping the session.
        new LoginModel(screen).logoutReq((ok, msg) -> kotlin.Unit.INSTANCE);
        awaitStarted(LoadActivity.class);
        assertNull(TokenManager.INSTANCE.getToken());
        // The server no longer maps the old access token to a session.
        assertFalse(server.state.byAccess.containsKey(session.accessToken));
    }

    private void assertLoggedIn() {
        // Reads the access token from the app's encrypted storage and checks that the server maps
        // it to the test user's session.
        String token = JetpackSecurityUtil.getInstance(app, "").getData("accessToken");
        assertNotNull(token);
        assertEquals(user, server.state.byAccess.get(token).user);
    }

    /** Runs the launcher (or a screen) and returns the intent it started for next. */
    private Intent started(Class<? extends Activity> screen, Intent intent, Class<?> next) {
        // The unchecked cast lets any Activity subclass be built, and a null intent builds the
        // default one.
        Robolectric.buildActivity((Class<Activity>) screen, intent).setup();
        return awaitStarted(next);
    }

    /**
     * Polls through await, and each round drains every activity started so far, stopping at the
     * first whose component class matches. Intents for other classes are discarded, so a later
     * call cannot find a screen that was started before this match.
     */
    private Intent awaitStarted(Class<?> screen) {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles and sleeps in 20 ms steps for about millis ms of wall time, without checking any
     * condition.
     */
    private static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            idle();
            sleep();
        }
    }

    /**
     * Each round checks the condition, then idles the main looper and sleeps, so background
     * network threads get time to post their answers. The test fails after 10 s of wall time.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            idle();
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            // Rethrows an interrupt unchecked, so callers need not declare InterruptedException.
            throw new IllegalStateException(e);
        }
    }
}
