/*
 * Drives the driver app's sign-in paths under Robolectric against the shared stub server: login,
 * local and server-side refusals of the login form, registration with an SMS code and the terms
 * page, password reset, and the settings screen with its logout and about entries. Each test taps
 * real views and then checks the toast, which screen was started next, whether earlier screens are
 * finishing, and what reached the server log or PreferencesDB. settings() logs in, opens the
 * settings screen from the 我的 tab and keeps that home screen in the static home field, so a later
 * logout can be checked against it.
 */
package com.fennonix.dst.city.driver.app;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.fennonix.dst.city.driver.app.ui.AboutActivity;
import com.fennonix.dst.city.driver.app.ui.AuthenticationDataActivity;
import com.fennonix.dst.city.driver.app.ui.CooperativeDriverListActivity;
import com.fennonix.dst.city.driver.app.ui.DriverMainActivity;
import com.fennonix.dst.city.driver.app.ui.LoginActivity;
import com.fennonix.dst.city.driver.app.ui.RegisterActivity;
import com.fennonix.dst.city.driver.app.ui.ResetPasswordActivity;
import com.fennonix.dst.city.driver.app.ui.SettingActivity;
import com.fennonix.dst.city.driver.app.ui.SplashActivity;
import com.fennonix.dst.city.driver.app.ui.WebViewShowActivity;
import com.fennonix.dst.city.driver.app.utils.PreferencesDB;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SignInTest extends AppTest {

    @Test
    public void loginSavesTheSessionAndFillsTheFormNextTime() {
        DriverMainActivity main = loginAsDriver();
        // A successful login leaves a non-empty token in MyApplication, and the same token and uid
        // are persisted in PreferencesDB, which is what lets the launcher skip the login screen
        // further down.
        assertFalse(MyApplication.token.isEmpty());
        assertEquals(MyApplication.token, PreferencesDB.getInstance().getToken());
        assertEquals(MyApplication.uid, PreferencesDB.getInstance().getUid());
        assertFalse(main.isFinishing());
        // the saved session is accepted by the server: the home screen's duty request does not answer 299
        waitFor("duty state", () -> server.log().stream().anyMatch(l -> l.contains("/api/driver/index -> 200")));

        // the launcher now skips the login screen
        SplashActivity splash = launch();
        // Advancing the main looper two seconds runs the splash screen's posted work; with a saved
        // token the screen it starts is the driver home, not the login form.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(DriverMainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginFormRefusesBadInputAndShowsTheServersReason() {
        LoginActivity login = loginScreen();
        // Log size before any tap, so the later subList covers only the requests these taps
        // caused.
        int seen = server.log().size();
        EditText name = login.findViewById(R.id.et_user_name), pass = login.findViewById(R.id.et_user_pass);
        // Ten digits: the mobile is refused in the app, which sets an animation on the mobile
        // field only and leaves the password field alone.
        type(login, R.id.et_user_name, "1380000000");
        type(login, R.id.et_user_pass, "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的手机号码", toast());
        assertNotNull(name.getAnimation());
        assertNull(pass.getAnimation());

        // The first animation is cleared so the following check that name has none tests only the
        // second tap.
        name.clearAnimation();
        type(login, R.id.et_user_name, "13800000001");
        // The eleven-digit mobile now passes, but a five-character password is refused, this time
        // animating the password field.
        type(login, R.id.et_user_pass, "12345");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的密码", toast());
        assertNotNull(pass.getAnimation());
        assertNull(name.getAnimation());
        // Both refusals happened in the app: no /api/login/login request appears among the lines
        // logged since seen.
        assertFalse(server.log().subList(seen, server.log().size()).stream().anyMatch(l -> l.contains("/api/login/login")));

        // A well-formed pair now reaches the server, whose refusal reason is shown as the toast;
        // an unregistered mobile gives a different reason.
        type(login, R.id.et_user_pass, "654321");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("密码错误");
        type(login, R.id.et_user_name, "13800009999");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast("该手机号未注册");
        // After both server refusals no screen was started, the login form stays open and no token
        // was stored.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertEquals("", PreferencesDB.getInstance().getToken());
        // The face image is a separate entry that opens the cooperative driver list.
        login.findViewById(R.id.img_face).performClick();
        next(login, CooperativeDriverListActivity.class);
    }

    @Test
    public void registerWithSmsCodeAndTermsOpensRegistrationDataAndClosesLogin() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_register).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        String code = smsCode(reg, "13700000001");
        TextView getCode = reg.findViewById(R.id.tv_getcode);
        // Once a code is requested the send button shows a countdown; the pattern accepts 60 or 59
        // so one elapsed tick before the read does not fail the test, and the button is not
        // clickable meanwhile.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().matches("\\((59|60)\\) 秒重新发送"));
        assertFalse(getCode.isClickable());
        waitForToast("验证码已发送");

        // The terms link opens a web view on the driver terms page; its back button only finishes
        // that screen, so the register form keeps what was typed.
        reg.findViewById(R.id.textTiaokuan).performClick();
        WebViewShowActivity terms = next(reg, WebViewShowActivity.class);
        assertTrue(screen(terms).contains("服务条款"));
        assertTrue(shadowOf((WebView) terms.findViewById(R.id.webview_show)).getLastLoadedUrl().endsWith("/html/terms/driverterms"));
        terms.findViewById(R.id.base_back).performClick();
        assertTrue(terms.isFinishing());
        type(reg, R.id.et_code, code);
        type(reg, R.id.et_pass, "abcdef");
        // the first tap ticks the agreement box instead of registering
        reg.findViewById(R.id.btn_login).performClick();
        assertEquals("请先同意服务协议", toast());
        assertTrue(((CheckBox) reg.findViewById(R.id.checkbox1)).isChecked());
        // The second tap registers; the answer arrives asynchronously, so the test waits until
        // some screen has been started.
        reg.findViewById(R.id.btn_login).performClick();
        waitFor("registration", () -> shadowOf(reg).peekNextStartedActivity() != null);
        AuthenticationDataActivity auth = next(reg, AuthenticationDataActivity.class);
        // Registration hands over to the authentication data screen in registration mode, with a
        // skip option, and finishes both the register and login screens; the token is saved but
        // the password is not.
        assertTrue(auth.getIntent().getBooleanExtra("isRegist", false));
        assertTrue(screen(auth).contains("跳过"));
        assertTrue(reg.isFinishing());
        assertTrue(login.isFinishing());
        assertEquals(MyApplication.token, PreferencesDB.getInstance().getToken());
        assertEquals("", PreferencesDB.getInstance().getMujiUserPwd());

        // Sixty-one seconds of looper time outlast the 60-second countdown, so the code button
        // returns to its idle text and becomes clickable again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("发送验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    @Test
    public void registerRefusesBadInputAWrongCodeAndAKnownMobile() {
        // Built directly, without the login form, and the agreement box is ticked up front so the
        // register taps are not spent on ticking it.
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((CheckBox) reg.findViewById(R.id.checkbox1)).setChecked(true);
        TextView getCode = reg.findViewById(R.id.tv_getcode);
        int seen = server.log().size();
        // A ten-digit mobile starting with 2 is refused before any SMS request, and the code
        // button stays clickable because no countdown started.
        type(reg, R.id.et_user_name, "2380000000");
        getCode.performClick();
        assertEquals("请输入正确的手机号码", toast());
        assertTrue(getCode.isClickable());
        type(reg, R.id.et_user_name, "13700000002");
        type(reg, R.id.et_pass, "abcdef");
        // Three digits are too short for a code, so the register tap is refused in the app; the
        // log since seen shows neither a vsend nor a register request.
        type(reg, R.id.et_code, "123");
        reg.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入正确的验证码", toast());
        assertFalse(server.log().subList(seen, server.log().size()).stream().anyMatch(l -> l.matches(".*/api/(help/vsend|login/register).*")));

        String code = smsCode(reg, "13700000002");
        // Picks a code that surely differs from the real one: 1111 if the real code is 0000,
        // otherwise 0000.
        type(reg, R.id.et_code, code.equals("0000") ? "1111" : "0000");
        reg.findViewById(R.id.btn_login).performClick();
        waitForToast("验证码错误");
        // With the right code but a mobile the server already knows, registration is refused with
        // the already-registered reason and nothing is started.
        type(reg, R.id.et_user_name, "13800000002");
        type(reg, R.id.et_code, code);
        reg.findViewById(R.id.btn_login).performClick();
        waitForToast("该手机号已注册");
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertFalse(reg.isFinishing());
    }

    @Test
    public void resetPasswordLetsTheNewPasswordInAndRefusesTheOld() {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.tv_foget).performClick();
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        String code = smsCode(reset, "13800000003");
        // Same trick as in the register test: a code that cannot match, to see the server refuse
        // it.
        type(reset, R.id.et_code, code.equals("0000") ? "1111" : "0000");
        type(reset, R.id.et_pass, "newpass1");
        reset.findViewById(R.id.btn_login).performClick();
        waitForToast("验证码错误");

        // a wrong code does not use up the code
        type(reset, R.id.et_code, code);
        reset.findViewById(R.id.btn_login).performClick();
        waitFor("reset", () -> shadowOf(reset).peekNextStartedActivity() != null);
        // A successful reset starts a fresh login screen and finishes both the reset screen and
        // the login screen it was opened from.
        LoginActivity back = next(reset, LoginActivity.class);
        assertEquals("密码重置成功", toast());
        assertTrue(reset.isFinishing());
        assertTrue(login.isFinishing());

        // On the new form the old password 123456 is refused and newpass1 opens the driver home.
        type(back, R.id.et_user_name, "13800000003");
        type(back, R.id.et_user_pass, "123456");
        back.findViewById(R.id.btn_login).performClick();
        waitForToast("密码错误");
        type(back, R.id.et_user_pass, "newpass1");
        back.findViewById(R.id.btn_login).performClick();
        waitFor("login", () -> shadowOf(back).peekNextStartedActivity() != null);
        next(back, DriverMainActivity.class);
    }

    /**
     * Set by settings() to the home screen it logged into, so the logout test can check that it
     * gets finished.
     */
    static DriverMainActivity home;

    static SettingActivity settings() {
        DriverMainActivity main = home = loginAsDriver();
        // The settings icon is only shown on the 我的 tab; idling the looper lets the tab switch
        // apply before it is checked and tapped.
        assertFalse(main.findViewById(R.id.iv_user_setting).isShown());
        main.findViewById(R.id.tab_my).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.findViewById(R.id.iv_user_setting).isShown());
        main.findViewById(R.id.iv_user_setting).performClick();
        return next(main, SettingActivity.class);
    }

    @Test
    public void settingsOpenItsScreensAndLogOutClosesHome() {
        SettingActivity set = settings();
        // The four setting rows appear in this order in the screen's text.
        assertTrue(screen(set).contains("修改密码 | 关于我们 | 功能介绍 | 退出登录"));
        set.findViewById(R.id.pass_layout).performClick();
        ResetPasswordActivity reset = next(set, ResetPasswordActivity.class);
        // Change password reuses the reset screen with the logged-in mobile already filled in.
        assertEquals("13800000001", ((EditText) reset.findViewById(R.id.et_user_name)).getText().toString());
        set.findViewById(R.id.pro_layout).performClick();
        SplashActivity splash = next(set, SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 功能介绍 shows the splash and returns to 设置: no second home screen
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertTrue(splash.isFinishing());

        // Logging out clears the token in memory and in preferences, opens the login form and
        // finishes both settings and the home screen kept in home.
        set.findViewById(R.id.exit_rl).performClick();
        LoginActivity login = next(set, LoginActivity.class);
        assertEquals("", MyApplication.token);
        assertEquals("", PreferencesDB.getInstance().getToken());
        assertTrue(set.isFinishing());
        assertTrue(home.isFinishing());
        assertFalse(login.isFinishing());
        // the saved mobile fills the form; the password is not kept on the device
        assertEquals("13800000001", ((EditText) login.findViewById(R.id.et_user_name)).getText().toString());
        assertEquals("", ((EditText) login.findViewById(R.id.et_user_pass)).getText().toString());
        assertEquals("", PreferencesDB.getInstance().getMujiUserPwd());
    }

    @Test
    public void aboutShowsItsContent() {
        SettingActivity set = settings();
        set.findViewById(R.id.about_layout).performClick();
        AboutActivity about = next(set, AboutActivity.class);
        String s = screen(about);
        // The about screen shows its title, the version line and the service phone row.
        assertTrue(s, s.contains("关于") && s.contains("版本号：1.0") && s.contains("客服电话 | 400-000-0000"));
    }
}
