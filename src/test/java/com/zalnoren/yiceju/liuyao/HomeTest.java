/*
 * Checks the home screen against the server's item list, drawer navigation, the network-lost
 * notice and the double-back exit. Each test logs in, builds MainActivity and waits for
 * asynchronous list loads with waitUntil. The expected item titles for each category come from the
 * items.json resource next to StubServer, so the test and the server share one source of data.
 */
package com.zalnoren.yiceju.liuyao;

import static com.zalnoren.yiceju.liuyao.TestSupport.toastText;
import static com.zalnoren.yiceju.liuyao.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalnoren.yiceju.liuyao.activity.AboutActivity;
import com.zalnoren.yiceju.liuyao.activity.ChoiceLuckActivity;
import com.zalnoren.yiceju.liuyao.activity.CustomerServiceActivity;
import com.zalnoren.yiceju.liuyao.activity.DiscountListActivity;
import com.zalnoren.yiceju.liuyao.activity.DivinationActivity;
import com.zalnoren.yiceju.liuyao.activity.FeedbackActivity;
import com.zalnoren.yiceju.liuyao.activity.MainActivity;
import com.zalnoren.yiceju.liuyao.activity.OrderListActivity;
import com.zalnoren.yiceju.liuyao.activity.SettingsActivity;
import com.zalnoren.yiceju.liuyao.activity.UserInfoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        TestSupport.server();
    }

    /**
     * Logs in before building the activity, because MainActivity loads the user's name and items
     * while it is being created.
     */
    private static MainActivity home(String mobile) {
        TestSupport.loginAs(mobile);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Reads the titles of the list's current child views, so only rows that have been laid out are
     * returned.
     */
    private static List<String> rows(MainActivity main) {
        ViewGroup list = main.findViewById(R.id.home_kinds_lv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.item_kinds_title)).getText().toString());
        }
        return out;
    }

    private static List<String> titlesOf(int cate) throws Exception {
        List<String> out = new ArrayList<>();
        // Loads items.json from the classpath next to StubServer, as UTF-8 because the titles are
        // Chinese, and keeps the titles whose cate_id matches, in file order.
        try (InputStreamReader in = new InputStreamReader(StubServer.class.getResourceAsStream("items.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(in).getAsJsonObject().getAsJsonArray("items")) {
                if (e.getAsJsonObject().get("cate_id").getAsInt() == cate) out.add(e.getAsJsonObject().get("title").getAsString());
            }
        }
        return out;
    }

    private static void assertOpens(MainActivity main, int button, Class<?> page) {
        main.findViewById(button).performClick();
        // Reads and removes the newest started intent, so each call checks only what its own click
        // started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void tabsLoadTheirItemsAndDrawerOpensUserPages() throws Exception {
        MainActivity main = home("13800000071");
        // tabs in getKindsId order, category ids 1..10
        int[] tabs = {R.id.home_kinds_hunyin_tv, R.id.home_kinds_caiyun_tv, R.id.home_kinds_gongzuo_tv, R.id.home_kinds_xueyue_tv,
                R.id.home_kinds_caichan_tv, R.id.home_kinds_xrgf_tv, R.id.home_kinds_chuxing_tv, R.id.home_kinds_jingzheng_tv,
                R.id.home_kinds_shangzai_tv, R.id.home_kinds_zinv_tv};
        List<String> first = titlesOf(1);
        // Category 1 loads on start-up; its titles are kept so the list click below can be checked
        // against them.
        waitUntil(() -> rows(main).equals(first));
        TextView title = main.findViewById(R.id.divination_thing_title_tv);
        // Tab i % 10 opens category i % 10 + 1: i = 1 opens the second tab with category 2, and i
        // = 10 returns to tabs[0] with category 1, proving that coming back to the first tab
        // reloads it.
        for (int i = 1; i <= 10; i++) {
            TextView tab = main.findViewById(tabs[i % 10]);
            List<String> expected = titlesOf(i % 10 + 1);
            // Each category must have items, so waitUntil waits for a real reload and does not
            // pass on an empty list.
            assertFalse(expected.isEmpty());
            tab.performClick();
            waitUntil(() -> rows(main).equals(expected));
            // The heading above the list copies the text of the selected tab.
            assertEquals(tab.getText(), title.getText());
        }

        ViewGroup list = main.findViewById(R.id.home_kinds_lv);
        list.getChildAt(1).performClick();
        Intent cast = shadowOf(main).getNextStartedActivity();
        assertEquals(DivinationActivity.class.getName(), cast.getComponent().getClassName());
        // The second row of category 1 opens casting with item id 2 and its own title.
        assertEquals(2, cast.getIntExtra("id", 0));
        assertEquals(first.get(1), cast.getStringExtra("title"));
        main.findViewById(R.id.company_luck_iv).performClick();
        cast = shadowOf(main).getNextStartedActivity();
        assertEquals(DivinationActivity.class.getName(), cast.getComponent().getClassName());
        assertEquals(54, cast.getIntExtra("id", 0));
        assertEquals("企业运势", cast.getStringExtra("title"));

        TextView name = main.findViewById(R.id.user_name_tv);
        // The drawer shows 用户 followed by the last four digits of the login number, 13800000071,
        // which gives 用户0071.
        waitUntil(() -> "用户0071".contentEquals(name.getText()));
        assertOpens(main, R.id.user_order_btn, OrderListActivity.class);
        assertOpens(main, R.id.user_discount_btn, DiscountListActivity.class);
        assertOpens(main, R.id.user_customer_service_btn, CustomerServiceActivity.class);
        assertOpens(main, R.id.user_about_btn, AboutActivity.class);
        assertOpens(main, R.id.user_feedback_btn, FeedbackActivity.class);
        assertOpens(main, R.id.choice_luck_day_iv, ChoiceLuckActivity.class);
        assertOpens(main, R.id.user_profile_photo_iv, UserInfoActivity.class);
        assertOpens(main, R.id.user_name_tv, UserInfoActivity.class);
        main.findViewById(R.id.user_settings_btn).performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Settings is the only page here that gets the login number as the profile_phone extra.
        assertEquals("13800000071", settings.getStringExtra("profile_phone"));
    }

    @Test
    public void networkLostWarnsAndBackTwiceLeavesHome() {
        MainActivity main = home("13800000021");
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Toasts from earlier screens are cleared so that toastText starts out null.
        ShadowToast.reset();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // A broadcast while the default network is still connected must not warn.
        assertNull(toastText());
        // Marks the active Wi-Fi network as disconnected, so the next connectivity broadcast finds
        // no connection and shows the notice.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络已断开", toastText());

        // The same ACTION_DOWN back event is dispatched three times; each dispatch is timed
        // against the one before.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        assertEquals("再按一次返回键退出", toastText());
        // After 1.6 s the earlier press no longer counts, so the next press acts as a new first
        // press and the screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        main.dispatchKeyEvent(back);
        assertFalse(main.isFinishing());
        // A second press 1.4 s after the first falls inside the exit window, so the activity
        // finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        main.dispatchKeyEvent(back);
        assertTrue(main.isFinishing());
    }
}
