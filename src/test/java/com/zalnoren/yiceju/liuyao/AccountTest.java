/*
 * Robolectric tests that drive the account screens against a stub HTTP server: code login,
 * password login, registration, password reset and settings. Each test starts with a fresh server
 * handle and a logged-out state. It fills fields and clicks by view id, and uses waitUntil for
 * results that arrive asynchronously. Helpers read the stored token, follow the next started
 * activity, and post JSON straight to the server to set up accounts without the UI.
 */
package com.zalnoren.yiceju.liuyao;

import static com.zalnoren.yiceju.liuyao.TestSupport.next;
import static com.zalnoren.yiceju.liuyao.TestSupport.toastText;
import static com.zalnoren.yiceju.liuyao.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.zalnoren.yiceju.liuyao.activity.AccountLoginActivity;
import com.zalnoren.yiceju.liuyao.activity.MainActivity;
import com.zalnoren.yiceju.liuyao.activity.PSWModifyActivity;
import com.zalnoren.yiceju.liuyao.activity.RegisterActivity;
import com.zalnoren.yiceju.liuyao.activity.ResetPSWActivity;
import com.zalnoren.yiceju.liuyao.activity.SettingsActivity;
import com.zalnoren.yiceju.liuyao.activity.VerifyCodeLoginActivity;
import com.zalnoren.yiceju.liuyao.component.LinearLayoutForListView;
import com.zalnoren.yiceju.liuyao.tools.KeyValueHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Gives each test the codes sent per mobile, account setup through tokenOf, and password
     * checks.
     */
    private StubServer server;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Clears any stored token so that no test inherits a login from an earlier one.
        TestSupport.logout();
    }

    private static String token() {
        // The stored token; the tests expect "" when none is stored.
        return KeyValueHelper.getKeyValueInstance(RuntimeEnvironment.getApplication()).getString("token");
    }

    private static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Home opened with the stored token shows that mobile's profile name. */
    private static MainActivity homeShows(Activity from, String mobile) {
        MainActivity home = next(from, MainActivity.class);
        // The name shown is 用户 plus the digits from index 7, e.g. 13800000201 gives 用户0201.
        waitUntil(() -> ("用户" + mobile.substring(7)).equals(text(home, R.id.user_name_tv).getText().toString()));
        return home;
    }

    /** Asks for a code and waits for the countdown on the code button. */
    private void getCode(Activity a, int buttonId, String mobile) {
        click(a, buttonId);
        // Waits until the server holds a code for this mobile and the button shows its countdown,
        // so the code can be read right after.
        waitUntil(() -> server.lastCode(mobile) != null && text(a, buttonId).getText().toString().endsWith("秒后重新获取"));
    }

    private void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        // Fails the test unless the reply body reports code 200. Used to set a password without
        // going through the screens.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"code\":200"));
    }

    @Test
    public void startWithoutTokenOpensCodeLoginAndWithTokenLoadsHome() {
        // Without a token, home finishes at once and opens code login.
        MainActivity start = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(start.isFinishing());
        next(start, VerifyCodeLoginActivity.class);

        TestSupport.loginAs("13800000101");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(home.isFinishing());
        LinearLayoutForListView list = home.findViewById(R.id.home_kinds_lv);
        // The four home items and the profile load asynchronously, so the test waits for both
        // before reading them.
        waitUntil(() -> list.getChildCount() == 4 && LiuYaoApp.getLiuYaoApp().getProfile() != null);
        assertEquals("我和TA的感情能否修成正果", ((TextView) list.getChildAt(0).findViewById(R.id.item_kinds_title)).getText().toString());
        assertEquals("用户0101", text(home, R.id.user_name_tv).getText().toString());
        assertEquals("13800000101", LiuYaoApp.getLiuYaoApp().getProfile().getMobile());
    }

    @Test
    public void codeLoginStoresTokenAndOpensHome() {
        String mobile = "13800000201";
        VerifyCodeLoginActivity login = Robolectric.buildActivity(VerifyCodeLoginActivity.class).setup().get();
        // Ten digits leave both buttons disabled; the full eleven digits enable them.
        text(login, R.id.login_phone_edt).setText(mobile.substring(1));
        assertFalse(login.findViewById(R.id.login_get_verifiy_code_btn).isEnabled());
        assertFalse(login.findViewById(R.id.login_do_btn).isEnabled());
        text(login, R.id.login_phone_edt).setText(mobile);
        assertTrue(login.findViewById(R.id.login_get_verifiy_code_btn).isEnabled());
        assertTrue(login.findViewById(R.id.login_do_btn).isEnabled());

        getCode(login, R.id.login_get_verifiy_code_btn, mobile);
        text(login, R.id.login_phone_vercode_edt).setText(server.lastCode(mobile));
        click(login, R.id.login_do_btn);
        // Login closes once the code is accepted, and home must then show this number's name.
        waitUntil(login::isFinishing);
        homeShows(login, mobile);
    }

    @Test
    public void codeLoginRefusals() {
        VerifyCodeLoginActivity login = Robolectric.buildActivity(VerifyCodeLoginActivity.class).setup().get();
        text(login, R.id.login_phone_edt).setText("13800000301");
        click(login, R.id.login_do_btn);
        // Checked before any request: with no code typed, the toast is already there without
        // waiting.
        assertEquals("参数有误", toastText());

        text(login, R.id.login_phone_vercode_edt).setText("000000");
        click(login, R.id.login_do_btn);
        // A wrong code reaches the server, and its refusal leaves the token empty and the login
        // screen open.
        waitUntil(() -> "验证码错误或已过期".equals(toastText()));
        assertEquals("", token());
        assertFalse(login.isFinishing());
    }

    @Test
    public void passwordLoginOpensHomeAndClosesLoginPages() throws Exception {
        String mobile = "13800000401";
        // tokenOf makes this mobile an existing account. The first post asks for a code, and the
        // second uses that code to set pass4321.
        server.tokenOf(mobile);
        post("sendsms/code/notlogin", "{\"mobile\":\"" + mobile + "\",\"type\":2}");
        post("user/pass/reset", "{\"mobile\":\"" + mobile + "\",\"code\":\"" + server.lastCode(mobile) + "\",\"password\":\"pass4321\"}");

        VerifyCodeLoginActivity codeLogin = Robolectric.buildActivity(VerifyCodeLoginActivity.class).setup().get();
        click(codeLogin, R.id.login_account_login_btn);
        AccountLoginActivity login = next(codeLogin, AccountLoginActivity.class);
        text(login, R.id.account_login_phone_edt).setText(mobile);
        text(login, R.id.account_login_psw_edt).setText("wrong123");
        click(login, R.id.account_login_do_btn);
        waitUntil(() -> "手机号或密码错误".equals(toastText()));
        assertEquals("", token());

        text(login, R.id.account_login_psw_edt).setText("");
        click(login, R.id.account_login_do_btn);
        // An empty password is refused on the client, so the toast appears at once.
        assertEquals("参数有误", toastText());

        text(login, R.id.account_login_psw_edt).setText("pass4321");
        click(login, R.id.account_login_do_btn);
        // A good password closes both the password screen and the code-login screen that opened
        // it.
        waitUntil(() -> login.isFinishing() && codeLogin.isFinishing());
        homeShows(login, mobile);
    }

    @Test
    public void registerStoresTokenAndOpensHome() {
        String mobile = "13800000501";
        VerifyCodeLoginActivity codeLogin = Robolectric.buildActivity(VerifyCodeLoginActivity.class).setup().get();
        click(codeLogin, R.id.login_register_btn);
        RegisterActivity reg = next(codeLogin, RegisterActivity.class);
        text(reg, R.id.register_phone_edt).setText(mobile);
        getCode(reg, R.id.register_verifiy_code_btn, mobile);
        text(reg, R.id.register_vercode_edt).setText(server.lastCode(mobile));
        text(reg, R.id.register_psw_edt).setText("abc123");
        click(reg, R.id.register_do_btn);
        // Registering closes both screens, and the server must now accept the chosen password.
        waitUntil(() -> reg.isFinishing() && codeLogin.isFinishing());
        assertTrue(server.checkPassword(mobile, "abc123"));
        homeShows(reg, mobile);
    }

    @Test
    public void registerRefusals() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView code = text(reg, R.id.register_vercode_edt);
        TextView psw = text(reg, R.id.register_psw_edt);
        text(reg, R.id.register_phone_edt).setText("13800000601");
        psw.setText("abc123");
        click(reg, R.id.register_do_btn);
        // Phone and password are valid here, so the empty code is the first failing field.
        assertEquals("验证码不能为空", code.getError().toString());

        code.setText("123456");
        // An empty password and one containing an underscore fail with the same message.
        for (String bad : new String[]{"", "abc_123"}) {
            psw.setText(bad);
            click(reg, R.id.register_do_btn);
            assertEquals("密码只能由字母和数字组成", psw.getError().toString());
        }
        // None of the refused attempts opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());

        // Making 13800000602 an account first means its code request is refused and no code is
        // recorded.
        server.tokenOf("13800000602");
        text(reg, R.id.register_phone_edt).setText("13800000602");
        click(reg, R.id.register_verifiy_code_btn);
        waitUntil(() -> "该手机号已注册".equals(toastText()));
        assertNull(server.lastCode("13800000602"));
    }

    @Test
    public void resetPasswordThenNewPasswordLogsIn() {
        String mobile = "13800000701";
        server.tokenOf(mobile);
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        click(login, R.id.account_login_forget_psw_tv);
        ResetPSWActivity reset = next(login, ResetPSWActivity.class);
        // With the phone field empty, the code button starts disabled.
        assertFalse(reset.findViewById(R.id.psw_modify_verifiy_code_btn).isEnabled());

        text(reset, R.id.psw_modify_phone_edt).setText("13800000702");
        click(reset, R.id.psw_modify_verifiy_code_btn);
        // An unknown number gets the server's not-registered toast.
        waitUntil(() -> "该手机号尚未注册".equals(toastText()));

        text(reset, R.id.psw_modify_phone_edt).setText(mobile);
        // Confirm is enabled once a full number is entered, before any code or password.
        assertTrue(reset.findViewById(R.id.psw_modify_confirm_btn).isEnabled());
        getCode(reset, R.id.psw_modify_verifiy_code_btn, mobile);
        text(reset, R.id.psw_modify_vercode_edt).setText(server.lastCode(mobile));
        text(reset, R.id.psw_modify_newpsw_edt).setText("new2468");
        click(reset, R.id.psw_modify_confirm_btn);
        waitUntil(reset::isFinishing);
        assertEquals("密码重置成功", toastText());
        // The reset is checked on the server, not only through the toast.
        assertTrue(server.checkPassword(mobile, "new2468"));
    }

    @Test
    public void settingsShowsVersionChangesPasswordAndLogsOut() {
        // a profile that failed to load still opens the settings
        KeyValueHelper.getKeyValueInstance(RuntimeEnvironment.getApplication()).commit("token", "expired");
        MainActivity expired = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> "登录已失效，请重新登录".equals(toastText()));
        click(expired, R.id.user_settings_btn);
        next(expired, SettingsActivity.class);

        String mobile = "13800000801";
        TestSupport.loginAs(mobile);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for a profile whose mobile matches, not just any non-null profile.
        waitUntil(() -> LiuYaoApp.getLiuYaoApp().getProfile() != null
                && mobile.equals(LiuYaoApp.getLiuYaoApp().getProfile().getMobile()));
        click(home, R.id.user_settings_btn);
        SettingsActivity settings = next(home, SettingsActivity.class);
        // Settings shows the app version name.
        assertEquals("1.0.0", text(settings, R.id.setting_update_version_tv).getText().toString());

        click(settings, R.id.settings_modifypassword_btn);
        PSWModifyActivity modify = next(settings, PSWModifyActivity.class);
        // Masked form: the first three digits, four asterisks, then the digits from index 7, so
        // 13800000801 shows as 138****0801.
        assertEquals("138****0801", text(modify, R.id.psw_modify_phone_edt).getText().toString());
        getCode(modify, R.id.psw_modify_verifiy_code_btn, mobile);
        text(modify, R.id.psw_modify_vercode_edt).setText(server.lastCode(mobile));
        text(modify, R.id.psw_modify_newpsw_edt).setText("mod1357");
        click(modify, R.id.psw_modify_confirm_btn);
        waitUntil(modify::isFinishing);
        assertEquals("修改成功", toastText());
        assertTrue(server.checkPassword(mobile, "mod1357"));

        // Logging out goes through a confirm dialog that settings shows.
        click(settings, R.id.settings_exit_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit_confirm_btn).performClick();
        // Confirming clears the token at once, opens code login, and closes both settings and
        // home.
        assertEquals("", token());
        next(settings, VerifyCodeLoginActivity.class);
        waitUntil(() -> settings.isFinishing() && home.isFinishing());
    }
}
