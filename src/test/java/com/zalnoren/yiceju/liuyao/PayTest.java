/*
 * Runs the paid-reading flow end to end: casting, the result screen, the pay screen with coupon
 * choice, the WeChat pay request and its answer, and the order and coupon lists. The server object
 * from setUp is kept so tests can read order numbers and mark orders paid, standing in for the
 * payment backend's confirmation. Screens started by a click are built from the captured intent
 * with TestSupport.next, and results from the coupon sheet are passed back by hand through
 * callOnActivityResult. The order of steps matters, because the server records orders and coupon
 * use as the test goes.
 */
package com.zalnoren.yiceju.liuyao;

import static com.zalnoren.yiceju.liuyao.DivinationTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalnoren.yiceju.liuyao.activity.DiscountListActivity;
import com.zalnoren.yiceju.liuyao.activity.DiscountListDialog;
import com.zalnoren.yiceju.liuyao.activity.DivinationActivity;
import com.zalnoren.yiceju.liuyao.activity.DivinationPayActivity;
import com.zalnoren.yiceju.liuyao.activity.DivinationResultActivity;
import com.zalnoren.yiceju.liuyao.activity.OrderListActivity;
import com.zalnoren.yiceju.liuyao.tools.WechatShareUtil;
import com.zalnoren.yiceju.liuyao.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;

    @Before
    public void setUp() {
        // Kept per test, because orderNumbers and markPaid must reach the same server the screens
        // talk to.
        server = TestSupport.server();
    }

    private Intent casting() {
        return new Intent(app, DivinationActivity.class).putExtra("id", 5).putExtra("title", "今日求财是否顺利");
    }

    private static DivinationPayActivity openPay(DivinationResultActivity result) {
        // The pay button only works once the result has loaded, and the filled-in name shows that
        // it has.
        TestSupport.waitUntil(() -> text(result.getWindow().getDecorView(), R.id.divination_result_name_tv).equals("张三"));
        result.findViewById(R.id.yaogua_jiexi_btn).performClick();
        return TestSupport.next(result, DivinationPayActivity.class);
    }

    private static List<String> priceLines() {
        // The order-details popup is registered with the application, so it is found as the
        // application's latest popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup list = popup.getContentView().findViewById(R.id.order_details_list_lv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(text(list.getChildAt(i), R.id.price_desc_tv) + " " + text(list.getChildAt(i), R.id.price_amount_tv));
        }
        return out;
    }

    static ListView coupons(FragmentActivity a, int pagerId, int position, String title) {
        // The page of a coupon tab has the ListView as its first child, and its adapter is set
        // only after the server reply arrives.
        ListView list = (ListView) ((ViewGroup) DivinationTest.tab(a, pagerId, position, title)).getChildAt(0);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list;
    }

    /** Opens the coupon sheet, lets the step act on it and hands its result back to the pay screen. */
    private static void sheet(DivinationPayActivity pay, java.util.function.Consumer<DiscountListDialog> step) {
        pay.findViewById(R.id.group_luck_pay_discount_tv).performClick();
        // The sheet must receive the item id so the server can split coupons into usable and
        // unusable ones for that item.
        DiscountListDialog d = TestSupport.next(pay, DiscountListDialog.class);
        assertEquals(5, d.getIntent().getIntExtra("item_id", 0));
        step.accept(d);
        assertTrue(d.isFinishing());
        // Request code 0 is passed along with the sheet's own result code and intent, so the pay
        // screen applies the choice just as if the platform had delivered it.
        shadowOf(pay).callOnActivityResult(0, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
    }

    private static void chooseUsable(DiscountListDialog d) {
        ListView unusable = coupons(d, R.id.dialog_discount_list_lv, 1, "不可用优惠券");
        // Tapping an unusable coupon must leave the sheet open; only a usable coupon closes it.
        assertEquals(2, unusable.getAdapter().getCount());
        unusable.performItemClick(unusable.getAdapter().getView(0, null, unusable), 0, 0);
        assertFalse(d.isFinishing());
        ListView usable = coupons(d, R.id.dialog_discount_list_lv, 0, "可用优惠券");
        assertEquals(1, usable.getAdapter().getCount());
        View row = usable.getAdapter().getView(0, null, usable);
        assertEquals("新人立减券", text(row, R.id.discount_title_tv));
        // Picking the single usable coupon finishes the sheet, which sheet then asserts.
        usable.performItemClick(row, 0, 0);
    }

    /** WeChat's answer to the pay request, as it starts the app's WXPayEntryActivity. */
    private WXPayEntryActivity answer(String prepayId, int errCode) {
        PayResp resp = new PayResp();
        resp.prepayId = prepayId;
        resp.errCode = errCode;
        Intent intent = TestSupport.fromWeChat(WXPayEntryActivity.class, resp);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
        TestSupport.waitUntil(entry::isFinishing);
        return entry;
    }

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // Signum 1 keeps the digest positive, and %032X pads it to 32 uppercase hex digits, so a
        // digest that starts with zero bytes keeps its leading zeros.
        return String.format("%032X", new BigInteger(1, d));
    }

    private int paidOrderRows() {
        // Builds a fresh order list each time, so the count reflects the server's current paid
        // orders.
        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.user_order_lv);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        return list.getAdapter().getCount();
    }

    @Test
    public void payWithCouponThroughWechat() throws Exception {
        String mobile = "13800000010";
        TestSupport.loginAs(mobile);
        // Makes WeChat appear installed, so the pay screen sends its request there instead of
        // stopping.
        TestSupport.installWeChat();
        DivinationActivity casting = Robolectric.buildActivity(DivinationActivity.class, casting()).setup().get();
        DivinationTest.cast(casting.getWindow().getDecorView());
        ((EditText) casting.findViewById(R.id.d_user_name_edt)).setText("张三");
        casting.findViewById(R.id.yaogua_btn).performClick();
        DivinationResultActivity result = TestSupport.next(casting, DivinationResultActivity.class);
        DivinationPayActivity pay = openPay(result);
        View root = pay.getWindow().getDecorView();
        assertEquals("占卜事项：今日求财是否顺利", text(root, R.id.group_luck_combo_disc_tv));
        assertEquals("￥19.90", text(root, R.id.pay_amount_value_tv));
        pay.findViewById(R.id.pay_order_details_btn).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals(Arrays.asList("占卜-原价： ￥19.90"), priceLines());

        sheet(pay, PayTest::chooseUsable);
        // The coupon takes 5.00 off the 19.90 price, giving 14.90, and it shows as its own line in
        // the details.
        assertEquals("￥14.90", text(root, R.id.pay_amount_value_tv));
        assertEquals("-￥5.00", text(root, R.id.group_luck_pay_discount_tv));
        assertEquals(Arrays.asList("占卜-原价： ￥19.90", "占卜-优惠券 -￥5.00"), priceLines());
        // Closing the sheet without a pick clears the coupon, restoring the full price and an
        // empty discount label.
        sheet(pay, d -> d.findViewById(R.id.dialog_discount_close_btn).performClick());
        assertEquals("￥19.90", text(root, R.id.pay_amount_value_tv));
        assertEquals("", text(root, R.id.group_luck_pay_discount_tv));
        assertEquals(Arrays.asList("占卜-原价： ￥19.90"), priceLines());
        sheet(pay, PayTest::chooseUsable);

        pay.findViewById(R.id.pay_order_do_btn).performClick();
        // The pay request goes out only after the server creates the order, so the test waits for
        // any activity start at application level.
        TestSupport.waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent toWechat = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        PayReq req = new PayReq();
        // Fills a PayReq from the intent's extras, so each field WeChat would receive can be
        // checked.
        req.fromBundle(toWechat.getExtras());
        List<String> orders = server.orderNumbers(mobile);
        assertEquals(1, orders.size());
        assertEquals(WechatShareUtil.WECHAT_APP_ID, req.appId);
        assertEquals("Sign=WXPay", req.packageValue);
        // The signature must be the uppercase MD5 of these fields joined in this order, ending
        // with the server's order number.
        assertEquals(md5("prepayid=" + req.prepayId + "&partnerid=" + req.partnerId + "&noncestr=" + req.nonceStr
                + "&timestamp=" + req.timeStamp + "&order=" + orders.get(0)), req.sign);

        // A failed answer must only show a toast, leaving both the pay and casting screens open
        // and no order paid.
        answer(req.prepayId, BaseResp.ErrCode.ERR_COMM);
        assertEquals("支付失败", TestSupport.toastText());
        assertFalse(pay.isFinishing());
        assertFalse(casting.isFinishing());
        assertEquals(0, paidOrderRows());

        // Marks the order paid on the server first, because the success path reads the paid state
        // from there.
        server.markPaid(orders.get(0));
        DiscountListActivity mine = Robolectric.buildActivity(DiscountListActivity.class).setup().get();
        // The used tab now holds two coupons, one of them the coupon used for this order.
        assertEquals(2, coupons(mine, R.id.discount_list_lv, 1, "已使用").getAdapter().getCount());
        // Success reveals the reading on the result screen, which is still open, and finishes both
        // the pay and casting screens.
        answer(req.prepayId, BaseResp.ErrCode.ERR_OK);
        ViewGroup content = result.findViewById(R.id.divination_reslut_content_lat);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("卦象", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, result.findViewById(R.id.yaogua_jiexi_btn).getVisibility());
        assertTrue(pay.isFinishing());
        assertTrue(casting.isFinishing());
    }

    @Test
    public void paidOrderOpensItsResultWithTheReading() {
        String mobile = "13800000011";
        TestSupport.loginAs(mobile);
        Intent intent = new Intent(app, DivinationResultActivity.class).putExtra("id", 5).putExtra("name", "张三").putExtra("gender", "男");
        // Six 少阳 lines give an unchanging 乾为天.
        for (int i = 1; i <= 6; i++) {
            intent.putExtra("yao" + i, 1);
        }
        DivinationPayActivity pay = openPay(Robolectric.buildActivity(DivinationResultActivity.class, intent).setup().get());
        pay.findViewById(R.id.pay_order_do_btn).performClick();
        // No WeChat is installed here, so the test only waits for the server to record the order
        // and then marks it paid itself.
        TestSupport.waitUntil(() -> server.orderNumbers(mobile).size() == 1);
        String number = server.orderNumbers(mobile).get(0);
        server.markPaid(number);

        OrderListActivity orders = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        ListView list = orders.findViewById(R.id.user_order_lv);
        TestSupport.waitUntil(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("订单号：" + number, text(row, R.id.order_id_tv));
        assertEquals("姓      名：张三", text(row, R.id.order_username_tv));
        assertEquals("占卜事项：今日求财是否顺利", text(row, R.id.order_thing_tv));
        list.performItemClick(row, 0, 0);
        DivinationResultActivity shown = TestSupport.next(orders, DivinationResultActivity.class);
        // The order row opens the result by order number, and the result then reloads the whole
        // chart and reading from the server.
        assertEquals(number, shown.getIntent().getStringExtra("order_id"));
        ViewGroup content = shown.findViewById(R.id.divination_reslut_content_lat);
        TestSupport.waitUntil(() -> content.getVisibility() == View.VISIBLE);
        assertEquals("张三", text(shown.getWindow().getDecorView(), R.id.divination_result_name_tv));
        assertEquals("乾为天", text(shown.getWindow().getDecorView(), R.id.divination_result_zhuguaming_tv));
        assertEquals("卦象", ((TextView) content.getChildAt(0)).getText().toString());
        assertEquals(View.GONE, shown.findViewById(R.id.yaogua_jiexi_btn).getVisibility());

        // a result that failed to load neither opens the payment nor its note
        ActivityController<DivinationResultActivity> failed = Robolectric.buildActivity(DivinationResultActivity.class,
                new Intent(app, DivinationResultActivity.class).putExtra("order_id", "0")).setup();
        DivinationResultActivity missing = failed.get();
        TestSupport.waitUntil(() -> "订单不存在".equals(TestSupport.toastText()));
        missing.findViewById(R.id.yaogua_jiexi_btn).performClick();
        missing.findViewById(R.id.pay_after_content_tv).performClick();
        // Neither button may start payment; the latest dialog is still a ProgressDialog, which
        // shows the note dialog did not open.
        assertNull(shadowOf(missing).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Destroys the failed activity, which is still showing its dialog, before the test ends.
        failed.destroy();
    }

    @Test
    public void couponTabsShowUnusedUsedAndExpired() {
        TestSupport.loginAs("13800000012");
        DiscountListActivity a = Robolectric.buildActivity(DiscountListActivity.class).setup().get();
        // Tab titles and the single coupon title expected on each tab, paired by index.
        String[] tabs = {"未使用", "已使用", "已过期"}, titles = {"新人立减券", "每日运势券", "年运势券"};
        for (int i = 0; i < 3; i++) {
            ListView list = coupons(a, R.id.discount_list_lv, i, tabs[i]);
            assertEquals(1, list.getAdapter().getCount());
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(titles[i], text(row, R.id.discount_title_tv));
            // Only the used tab's row has the used background; the unused and expired rows share
            // the unused one.
            assertEquals(i == 1 ? R.drawable.discount_item_used_bg : R.drawable.discount_item_unused_bg,
                    shadowOf(row.findViewById(R.id.discount_user_state_bg_tv).getBackground()).getCreatedFromResId());
        }
    }
}
