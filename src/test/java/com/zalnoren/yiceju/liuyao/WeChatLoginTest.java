/*
 * Drives WeChat login end to end against the shared stub server. The login buttons are checked
 * with and without an installed WeChat package, then the SDK's answers are replayed into
 * WXEntryActivity as Intents built by fromWeChat. An unbound openid goes through
 * BindPhoneActivity, where the code the stub recorded is typed in. The same WeChat code then logs
 * straight in. The key-value store is the hand-off between screens: the entry activity writes the
 * openid, the bind screen reads it, and the token marks a login.
 */
package com.zalnoren.yiceju.liuyao;

import static com.zalnoren.yiceju.liuyao.TestSupport.next;
import static com.zalnoren.yiceju.liuyao.TestSupport.toastText;
import static com.zalnoren.yiceju.liuyao.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zalnoren.yiceju.liuyao.activity.AccountLoginActivity;
import com.zalnoren.yiceju.liuyao.activity.BindPhoneActivity;
import com.zalnoren.yiceju.liuyao.activity.MainActivity;
import com.zalnoren.yiceju.liuyao.activity.VerifyCodeLoginActivity;
import com.zalnoren.yiceju.liuyao.tools.KeyValueHelper;
import com.zalnoren.yiceju.liuyao.wxapi.WXEntryActivity;
import com.selratra.agile.framework.kit.DZKeyValue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WeChatLoginTest {

    private StubServer server;
    private DZKeyValue kv;

    /**
     * The server and the key-value store live across tests, so every test starts logged out with
     * an empty openid; bindPhoneRefusals depends on that empty openid for its first refusal.
     */
    @Before
    public void setUp() {
        server = TestSupport.server();
        TestSupport.logout();
        kv = KeyValueHelper.getKeyValueInstance(RuntimeEnvironment.getApplication());
        kv.commit("openid", "");
    }

    /** WeChat's answer to the login request. */
    private static Intent fromWeChat(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // Matches the state the login button puts into its request, which the first test asserts.
        resp.state = "wechat_sdk_login";
        return TestSupport.fromWeChat(WXEntryActivity.class, resp);
    }

    private static TextView text(Activity a, int id) {
        return (TextView) a.findViewById(id);
    }

    /**
     * The home screen shows "用户" plus the mobile from index 7: 13800000901 gives "用户0901". The
     * name arrives from a background call, so the check waits for it.
     */
    private static void homeShows(Activity from, String mobile) {
        MainActivity home = next(from, MainActivity.class);
        waitUntil(() -> ("用户" + mobile.substring(7)).equals(text(home, R.id.user_name_tv).getText().toString()));
    }

    @Test
    public void weixinButtonToastsWithoutWeChatAndSendsAuthRequestWithIt() throws Exception {
        // Share managers keep the first context they were given, which may come from an earlier
        // test's application.
        TestSupport.resetShareManagers();
        List<Class<? extends Activity>> screens = List.of(VerifyCodeLoginActivity.class, AccountLoginActivity.class);
        for (Class<? extends Activity> screen : screens) {
            Activity login = Robolectric.buildActivity(screen).setup().get();
            login.findViewById(R.id.login_weixin_btn).performClick();
            // With no WeChat package, each login screen only shows the not-installed toast and
            // starts nothing.
            assertEquals("您还没有安装微信，请先安装微信客户端", toastText());
            assertNull(shadowOf(login).getNextStartedActivity());
        }

        // installWeChat registers the package under the signature the SDK checks, so the same
        // click now starts an activity in com.tencent.mm.
        TestSupport.installWeChat();
        for (Class<? extends Activity> screen : screens) {
            Activity login = Robolectric.buildActivity(screen).setup().get();
            login.findViewById(R.id.login_weixin_btn).performClick();
            Intent req = shadowOf(login).getNextStartedActivity();
            assertEquals("com.tencent.mm", req.getComponent().getPackageName());
            assertEquals(1, req.getIntExtra("_wxapi_command_type", 0));
            assertEquals("snsapi_userinfo", req.getStringExtra("_wxapi_sendauth_req_scope"));
            assertEquals("wechat_sdk_login", req.getStringExtra("_wxapi_sendauth_req_state"));
        }
    }

    @Test
    public void unboundOpenidBindsPhoneThenBoundOpenidLogsIn() {
        // A denied answer finishes the entry activity without opening any screen and without
        // reaching the server.
        WXEntryActivity denied = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(BaseResp.ErrCode.ERR_AUTH_DENIED, null)).setup().get();
        assertTrue(denied.isFinishing());
        assertNull(shadowOf(denied).getNextStartedActivity());

        String mobile = "13800000901";
        // A successful code from a user the server does not know stores the openid but no token,
        // and the next screen asked for is the phone binding.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(0, "wxcode901")).setup().get();
        waitUntil(entry::isFinishing);
        String openid = kv.getString("openid");
        assertFalse(openid.isEmpty());
        assertEquals("", kv.getString("token"));
        BindPhoneActivity bind = next(entry, BindPhoneActivity.class);
        text(bind, R.id.bind_phone_edt).setText(mobile);
        bind.findViewById(R.id.bind_verifiy_code_btn).performClick();
        // The bind button asks the stub for a code; lastCode stays null until that background
        // request has arrived.
        waitUntil(() -> server.lastCode(mobile) != null);
        text(bind, R.id.bind_vercode_edt).setText(server.lastCode(mobile));
        bind.findViewById(R.id.bind_do_btn).performClick();
        waitUntil(bind::isFinishing);
        // Binding writes the openid into the profile of the mobile, so the second login can find
        // it.
        assertEquals(openid, server.profileOf(mobile).get("openid"));
        homeShows(bind, mobile);

        TestSupport.logout();
        // The same code yields the same openid, now bound, so the entry activity goes straight to
        // the home screen.
        WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(0, "wxcode901")).setup().get();
        waitUntil(again::isFinishing);
        homeShows(again, mobile);
    }

    @Test
    public void bindPhoneRefusals() {
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        text(bind, R.id.bind_phone_edt).setText("13800000951");
        text(bind, R.id.bind_vercode_edt).setText("123456");
        bind.findViewById(R.id.bind_do_btn).performClick();
        // The toast is read at once, without waitUntil: the openid is still empty from setUp, so
        // the click is refused before any server call.
        assertEquals("参数有误", toastText());

        kv.commit("openid", "o-unbound");
        text(bind, R.id.bind_vercode_edt).setText("");
        bind.findViewById(R.id.bind_do_btn).performClick();
        // With an openid set, an empty code gives the same refusal.
        assertEquals("参数有误", toastText());

        text(bind, R.id.bind_vercode_edt).setText("000000");
        bind.findViewById(R.id.bind_do_btn).performClick();
        // A wrong code reaches the server; its refusal toast arrives in the background, the screen
        // stays open and no profile is created.
        waitUntil(() -> "验证码错误或已过期".equals(toastText()));
        assertFalse(bind.isFinishing());
        assertNull(server.profileOf("13800000951"));
    }
}
