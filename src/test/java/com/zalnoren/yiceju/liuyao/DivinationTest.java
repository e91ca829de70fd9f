/*
 * Drives the divination screens through Robolectric against the server set up in setUp. It covers
 * casting six lines, passing the name, gender and lines on to the result screen, checking the
 * drawn chart and its payment entry, and the lucky-day tab that casts once and then reloads its
 * stored result. The cast and tab helpers, plus res and text, are static and shared with PayTest,
 * so any change to their view lookups affects both classes. Lines travel as codes 0 to 3 that
 * index KINDS, LARGE and SMALL together, so those three arrays must keep the same order.
 */
package com.zalnoren.yiceju.liuyao;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zalnoren.yiceju.liuyao.activity.ChoiceLuckActivity;
import com.zalnoren.yiceju.liuyao.activity.DivinationActivity;
import com.zalnoren.yiceju.liuyao.activity.DivinationPayActivity;
import com.zalnoren.yiceju.liuyao.activity.DivinationResultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stub.server.Chart;

@RunWith(RobolectricTestRunner.class)
public class DivinationTest {

    /**
     * Line names indexed by line code, which is the number of coin_f faces among the three coins
     * (0 to 3); LARGE and SMALL use the same index.
     */
    static final String[] KINDS = {"老阴", "少阳", "少阴", "老阳"};
    static final int[] LARGE = {R.mipmap.larger_laoyin, R.mipmap.larger_shaoyang, R.mipmap.larger_shaoyin, R.mipmap.larger_laoyang};
    static final int[] SMALL = {R.mipmap.small_laoyin, R.mipmap.small_shaoyang, R.mipmap.small_shaoyin, R.mipmap.small_laoyang};

    @Before
    public void setUp() {
        // Every test starts with a fresh server and a logged-in account, because the screens load
        // their titles, prices and results from it.
        TestSupport.server();
        TestSupport.loginAs("13700000001");
    }

    static int res(ImageView v) {
        // Compares drawables by the resource id they were created from, since Robolectric's shadow
        // keeps that id and the Drawable objects themselves are not comparable.
        return shadowOf(v.getDrawable()).getCreatedFromResId();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Throws six times on a casting screen; checks each line against the coins and returns yao1..yao6. */
    static int[] cast(View root) {
        TextView button = root.findViewById(R.id.yaogua_btn);
        ViewGroup list = root.findViewById(R.id.divination_yao_lv);
        int[] coins = {R.id.divination_coin_gifiv1, R.id.divination_coin_gifiv2, R.id.divination_coin_gifiv3};
        String label = button.getText().toString();
        int[] yao = new int[6];
        for (int k = 0; k < 6; k++) {
            assertEquals(label, button.getText().toString());
            button.performClick();
            // Lines fill from the bottom of the list upward, so throw k lands in child 5 - k: the
            // first throw fills child 5 and the sixth fills child 0.
            View row = list.getChildAt(5 - k);
            // The line name appears only after the coin animation posts its result, so this
            // advances the main looper in 100 ms steps, up to 100 times or 10 s of simulated time,
            // until the row has text.
            for (int t = 0; t < 100 && TextUtils.isEmpty(text(row, R.id.item_yao_hexagram_name_tv)); t++) {
                shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
                row = list.getChildAt(5 - k);
            }
            for (int c : coins) {
                // Counts coin_f faces on the three coins, for example two coin_f and one other
                // face give code 2, which must show 少阴 with LARGE[2].
                yao[k] += res(root.findViewById(c)) == R.mipmap.coin_f ? 1 : 0;
            }
            assertEquals(KINDS[yao[k]], text(row, R.id.item_yao_hexagram_name_tv));
            assertEquals(LARGE[yao[k]], res(row.findViewById(R.id.item_yao_hexagram_image_iv)));
            if (k < 5) {
                // The next row up must still be empty, which proves each click fills only one
                // line.
                assertEquals("", text(list.getChildAt(4 - k), R.id.item_yao_hexagram_name_tv));
            }
        }
        // After the sixth throw the same button turns into the entry to the chart, which the
        // callers then click.
        assertEquals("查看卦象排盘及解析", button.getText().toString());
        return yao;
    }

    @Test
    public void castingFillsSixLinesThenNeedsAName() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DivinationActivity.class)
                .putExtra("id", 5).putExtra("title", "今日求财是否顺利");
        DivinationActivity a = Robolectric.buildActivity(DivinationActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        assertEquals("占卜事项：今日求财是否顺利", text(root, R.id.divination_thing_title_tv));
        int[] yao = cast(root);

        // The button now leads on to the chart, but with an empty nickname it must only set the
        // field error and start nothing.
        a.findViewById(R.id.yaogua_btn).performClick();
        assertEquals("昵称不能为空", ((EditText) a.findViewById(R.id.d_user_name_edt)).getError().toString());
        assertNull(shadowOf(a).getNextStartedActivity());

        ((EditText) a.findViewById(R.id.d_user_name_edt)).setText("张三");
        RadioGroup gender = a.findViewById(R.id.divination_gender_rdg);
        // Child 1 of the gender group is the second option, which the result intent must carry as
        // 女.
        gender.getChildAt(1).performClick();
        a.findViewById(R.id.yaogua_btn).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DivinationResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("id", 0));
        assertEquals("张三", next.getStringExtra("name"));
        assertEquals("女", next.getStringExtra("gender"));
        for (int i = 0; i < 6; i++) {
            // Extras yao1 to yao6 must hold the line codes in throw order, bottom line first,
            // exactly as cast returned them.
            assertEquals(yao[i], next.getIntExtra("yao" + (i + 1), -1));
        }
    }

    /**
     * Six spirits in cycle order; the spirit on the bottom line is chosen by the day stem and the
     * rest follow upward, wrapping around.
     */
    static final String[] SPIRITS = {"青龙", "朱雀", "勾陈", "螣蛇", "白虎", "玄武"};

    /**
     * Reads six views whose ids are built from prefix, 1 to 6 and suffix, looked up by name
     * through Resources.getIdentifier. An ImageView gives its resource id as a string so images
     * and texts compare as equal arrays; any other view is read as a TextView.
     */
    static String[] texts(View root, String prefix, String suffix) {
        String[] out = new String[6];
        for (int i = 0; i < 6; i++) {
            int id = root.getResources().getIdentifier(prefix + (i + 1) + suffix, "id", root.getContext().getPackageName());
            View v = root.findViewById(id);
            out[i] = v instanceof ImageView ? String.valueOf(res((ImageView) v)) : ((TextView) v).getText().toString();
        }
        return out;
    }

    /**
     * Turns six line codes into the small-image resource ids as strings, in the form texts returns
     * for image views.
     */
    static String[] images(int... codes) {
        String[] out = new String[6];
        for (int i = 0; i < 6; i++) {
            out[i] = String.valueOf(SMALL[codes[i]]);
        }
        return out;
    }

    @Test
    public void resultFillsTheChartTopLineFirst() {
        // 姤 (bottom line yin) with a moving top line: it changes to 大过; its palace 乾 lacks 妻财
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DivinationResultActivity.class)
                .putExtra("id", 5).putExtra("name", "张三").putExtra("gender", "女");
        // Codes run from the bottom line yao1 to the top line yao6: a 少阴 bottom, four 少阳 lines and
        // a moving 老阳 on top.
        int[] yao = {2, 1, 1, 1, 1, 3};
        for (int i = 0; i < 6; i++) {
            intent.putExtra("yao" + (i + 1), yao[i]);
        }
        DivinationResultActivity a = Robolectric.buildActivity(DivinationResultActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        // The chart is filled from a server reply, so the test waits for the name first, because
        // it is the sign that the reply has arrived.
        TestSupport.waitUntil(() -> text(root, R.id.divination_result_name_tv).equals("张三"));
        assertEquals("女", text(root, R.id.divination_result_gender_tv));
        assertEquals("今日求财是否顺利", text(root, R.id.divination_result_thing_tv));
        assertTrue(text(root, R.id.divination_result_datetime_tv).matches("\\d{4}年\\d{1,2}月\\d{1,2}日  \\d{2}:\\d{2}"));
        String pillars = text(root, R.id.gua_datetime_tv);
        // Four pillars separated by four spaces, then the void branches in brackets; the day
        // pillar is the third field, and the spirit check below depends on that.
        assertTrue(pillars, pillars.matches("\\S+年    \\S+月    \\S+日    \\S+时    【\\S+空】"));
        assertEquals("天风姤", text(root, R.id.divination_result_zhuguaming_tv));
        assertEquals("泽风大过", text(root, R.id.divination_result_bianguaming_tv));
        assertEquals("卦宫：乾宫    变卦世爻位：4爻    变卦应爻位：1爻", text(root, R.id.biangua_shiying_tv));
        // View 1 holds the top line, so each array reads from top to bottom, the reverse of the
        // yao extras.
        assertArrayEquals(new String[]{"戌土", "申金", "午火", "酉金", "亥水", "丑土"}, texts(root, "zhuguadizhi", "_tv"));
        assertArrayEquals(new String[]{"未土", "酉金", "亥水", "酉金", "亥水", "丑土"}, texts(root, "bianguadizhi", "_tv"));
        assertArrayEquals(new String[]{"父母", "兄弟", "官鬼", "兄弟", "子孙", "父母"}, texts(root, "zhugualiuqin", "_tv"));
        assertArrayEquals(new String[]{"父母", "兄弟", "子孙", "兄弟", "子孙", "父母"}, texts(root, "biangualiuqin", "_tv"));
        assertArrayEquals(new String[]{"", "", "应", "", "", "世"}, texts(root, "zhuguashiying", "_tv"));
        assertArrayEquals(new String[]{"", "", "", "", "妻财", ""}, texts(root, "fushen", "_tv"));
        assertArrayEquals(new String[]{"", "", "", "", "寅木", ""}, texts(root, "fushen", "2_tv"));
        // View 1 is yao6 (code 3, moving), and in the changed chart it becomes code 2, which is
        // the only difference from the primary images.
        assertArrayEquals(images(3, 1, 1, 1, 1, 2), texts(root, "zhuguayao", "_iv"));
        assertArrayEquals(images(2, 1, 1, 1, 1, 2), texts(root, "bianguayao", "_iv"));
        // 六神 start at the bottom line from the day stem and run upward
        int start = new int[]{0, 0, 1, 1, 2, 3, 4, 4, 5, 5}["甲乙丙丁戊己庚辛壬癸".indexOf(pillars.split(" +")[2].charAt(0))];
        String[] spirits = texts(root, "liushen", "_tv");
        for (int i = 0; i < 6; i++) {
            assertEquals(SPIRITS[(start + 5 - i) % 6], spirits[i]);
        }
        assertEquals("付款查看解析：￥19.90元", text(root, R.id.yaogua_jiexi_btn));
        // The paid reading stays hidden until the payment succeeds, as PayTest goes on to check.
        assertEquals(View.GONE, a.findViewById(R.id.divination_reslut_content_lat).getVisibility());

        a.findViewById(R.id.pay_after_content_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("付费后可查看本卦的完整解析：\n1. 卦象分析\n2. 世应分析\n3. 动爻分析\n4. 用神分析\n据卦断出所问之事的吉凶与建议。",
                text(dialog.getWindow().getDecorView(), R.id.dialog_pay_after_content_tv));
        // The cancel button must close the note dialog without leaving the result screen.
        dialog.findViewById(R.id.diglog_cancel_btn).performClick();
        assertFalse(dialog.isShowing());

        a.findViewById(R.id.yaogua_jiexi_btn).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(DivinationPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("19.90", pay.getStringExtra("price"));
        assertEquals("今日求财是否顺利", pay.getStringExtra("title"));
        assertEquals(5, pay.getIntExtra("item_id", 0));
        // The result screen has created a record on the server before payment, so the pay intent
        // carries a positive record id.
        assertTrue(pay.getIntExtra("record_id", 0) > 0);
    }

    /** Taps the tab at the position of a titled pager and returns its page. */
    static View tab(FragmentActivity a, int pagerId, int position, String title) {
        ViewGroup pager = a.findViewById(pagerId);
        // Walks the pager's tab strip, child 0 of child 0 of the pager, to the tab at the given
        // position, and checks its first child's title before tapping it.
        ViewGroup tab = (ViewGroup) ((ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(0)).getChildAt(position);
        assertEquals(title, ((TextView) tab.getChildAt(0)).getText().toString());
        tab.performClick();
        // Lets the tab switch and the fragment transaction finish before the page view is read.
        shadowOf(getMainLooper()).idle();
        // Child 2 of the pager is the ViewPager; the page returned is the view of the fragment its
        // adapter gives for the same position.
        return ((FragmentPagerAdapter) ((ViewPager) pager.getChildAt(2)).getAdapter()).getItem(position).getView();
    }

    @Test
    public void luckyDayTabCastsOnceThenShowsTheStoredResult() {
        // This test logs in with a different account from the one setUp uses.
        TestSupport.loginAs("13700000018");
        ChoiceLuckActivity a = Robolectric.buildActivity(ChoiceLuckActivity.class).setup().get();
        View tab = tab(a, R.id.discount_list_lv, 0, "动土拆迁");
        int[] yao = cast(tab);
        // After six throws the button turns into the entry to the result, and clicking it saves
        // the cast and shows the result.
        tab.findViewById(R.id.yaogua_btn).performClick();
        TestSupport.waitUntil(() -> tab.findViewById(R.id.luck_day_result_lat).getVisibility() == View.VISIBLE);
        Chart chart = Chart.cast(yao);
        // The expected heading is 卦得 plus the chart name, then 之 and the changed chart's name when
        // a line moves, or （静卦） when none does.
        String name = "卦得" + chart.name() + (chart.hasMoving() ? "之" + chart.changedName() : "（静卦）");
        assertEquals("动土拆迁·择吉日", text(tab, R.id.luck_day_result_title_tv));
        assertTrue(text(tab, R.id.luck_day_result_content_tv).startsWith(name));
        assertEquals(View.GONE, tab.findViewById(R.id.luck_day_yaogua_lat).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.yaogua_btn).getVisibility());

        // A second activity with the same login must show the stored result straight away, with
        // the casting layout hidden and no new throws.
        ChoiceLuckActivity again = Robolectric.buildActivity(ChoiceLuckActivity.class).setup().get();
        View stored = tab(again, R.id.discount_list_lv, 0, "动土拆迁");
        TestSupport.waitUntil(() -> stored.findViewById(R.id.luck_day_result_lat).getVisibility() == View.VISIBLE);
        assertTrue(text(stored, R.id.luck_day_result_content_tv).startsWith(name));
        assertEquals(View.GONE, stored.findViewById(R.id.luck_day_yaogua_lat).getVisibility());
    }
}
