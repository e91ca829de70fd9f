/*
 * Shows the price of a divination item and starts payment for it. The "price" extra is converted
 * once and stored as both the base price and the payable amount. A coupon returned from
 * DiscountListDialog lowers the amount and adds a detail row, and a "no coupon" result restores
 * the base price and removes that row. Detail rows live in the prices list, keyed by id (0 base, 1
 * coupon), and fill a popup. The pay button calls the inherited getPrepay with item id, record id
 * and coupon id; amount, disAmount, payType and mPopupWindow are inherited fields.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.adapter.PriceListAdapter;
import com.zalnoren.yiceju.liuyao.component.LinearLayoutForListView;
import com.zalnoren.yiceju.liuyao.model.DiscountModel;
import com.zalnoren.yiceju.liuyao.model.Price;
import com.zalnoren.yiceju.liuyao.tools.ArithmeticUtils;
import com.selratra.agile.framework.components.DZExitBroadcast;
import com.selratra.agile.kit.DZDisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class DivinationPayActivity extends PayBaseActivity implements View.OnClickListener {
    private TextView pay_order_details_btn;
    private ImageView pay_alipay_tv, pay_weixin_tv;
    private TextView pay_discount_tv;
    private TextView amount_value_tv;
    private TextView combo_disc_tv;
    /**
     * Selected coupon, or null when none is applied; its id is sent with the payment request.
     */
    private DiscountModel.Discount discount;
    private String price_yuan;
    /**
     * Base price converted by yuanToFen; kept apart from amount so each coupon is subtracted from
     * the base.
     */
    private int price = 0;
    private LinearLayoutForListView price_details_lv;
    /**
     * Rows shown in the order-details popup; addPriceDetailsItem updates a row with an existing id
     * instead of adding another, so ids stay unique.
     */
    private List<Price> prices = new ArrayList<>();
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_divination_pay);
        initBackTitleBar(R.string.pay_title);
        initViews();
        DZExitBroadcast.registerReceiver(this);
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        pay_order_details_btn = findViewById(R.id.pay_order_details_btn);
        pay_order_details_btn.setOnClickListener(this);
        findViewById(R.id.pay_order_do_btn).setOnClickListener(this);
        pay_alipay_tv = findViewById(R.id.group_luck_pay_alipay_tv);
        pay_weixin_tv = findViewById(R.id.group_luck_pay_weixin_tv);
        pay_alipay_tv.setOnClickListener(this);
        pay_weixin_tv.setOnClickListener(this);
        pay_discount_tv = findViewById(R.id.group_luck_pay_discount_tv);
        combo_disc_tv = findViewById(R.id.group_luck_combo_disc_tv);
        amount_value_tv = findViewById(R.id.pay_amount_value_tv);
        pay_discount_tv.setOnClickListener(this);
        combo_disc_tv.setOnClickListener(this);

        // 初始化弹出窗口
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_order_details, null);
        price_details_lv = contentView.findViewById(R.id.order_details_list_lv);
        PriceListAdapter adapter = new PriceListAdapter(this, prices);
        price_details_lv.setAdapter(adapter);
        initPopup(contentView);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the down arrow when the popup closes; showOrderDetailsPopup sets the up
                // arrow when it opens.
                setDrawableRight(R.mipmap.pic_pay_details_down_arrows);
            }
        });

        price_yuan = getIntent().getStringExtra("price");
        title = getIntent().getStringExtra("title");
        combo_disc_tv.setText("占卜事项：" + title);
        // Adds the base-price row with id 0.
        setComboView("原价：", price_yuan);

    }

    /**
     * 初始化 价格 商品名称等等，并赋值
     *
     * @param priceName     价格名称:如 原价：
     * @param amount_value 消费价格：1.99
     */
    public void setComboView(String priceName, String amount_value) {
        // Both fields get the same converted value here; only amount is changed later by coupons.
        price = ArithmeticUtils.yuanToFen(amount_value);
        amount = ArithmeticUtils.yuanToFen(amount_value);

        setAmountTextView();
        addPriceDetailsItem(0, priceName, "￥" + amount_value);
    }

    /**
     * 在Activity中调用ActivityForResult，并判断的时候必须用到RequestCode和ResultCode，上下的Code必须一致
     * RequestCode设置跳转的Code
     * ResultCode通过finish传递一个值回来
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode is checked; the request code used in startActivityForResult is not.
        if (resultCode == 2) {// 使用优惠券
            if (data != null) {
                discount = (DiscountModel.Discount) data.getSerializableExtra("discount");
                disAmount = ArithmeticUtils.yuanToFen(discount.getCoupon_template().getCoupon_money());
                String coupon_money = "-￥" + discount.getCoupon_template().getCoupon_money();
                pay_discount_tv.setText(coupon_money);
                // Always computed from the base price, so picking another coupon replaces the
                // previous discount instead of stacking on it.
                amount = price - disAmount;
                setAmountTextView();
                // Row id 1 is created the first time and overwritten on later coupon choices.
                addPriceDetailsItem(1, "优惠券", coupon_money);
            }
        } else if (resultCode == 3) {// 未使用优惠券
            amount = price;
            setAmountTextView();
            removePriceDetailsItemById(1);

            pay_discount_tv.setText("");
            disAmount = 0;
            discount = null;
        }
    }

    /**
     * 根据Id移除价格
     *
     * @param id
     */
    private void removePriceDetailsItemById(int id) {
        // Does nothing to the list when no row has the id, but still rebuilds the adapter.
        Price price = getPriceById(id);
        if (price != null) {
            prices.remove(price);
        }
        // The popup list is refreshed by setting a new adapter after every change.
        PriceListAdapter adapter = new PriceListAdapter(this, prices);
        price_details_lv.setAdapter(adapter);
    }

    /**
     * 设置总额的展示
     */
    private void setAmountTextView() {
        // amount is concatenated to a string and converted with fenToYuan for display.
        amount_value_tv.setText("￥" + ArithmeticUtils.fenToYuan(amount + ""));
    }

    /**
     * 增加价格条目
     *
     * @param id
     * @param desc
     */
    private void addPriceDetailsItem(int id, String desc, String amount) {
        // Reuses the row with this id if present, otherwise appends one; rows therefore keep their
        // first insertion order.
        Price price = getPriceById(id);
        if (price == null) {
            price = new Price();
            prices.add(price);
        }
        price.setId(id);
        price.setDesc("占卜-" + desc);
        price.setAmount(amount);
        PriceListAdapter adapter = new PriceListAdapter(this, prices);
        price_details_lv.setAdapter(adapter);
    }

    /**
     * 根据Id获取价格
     *
     * @param id
     * @return
     */
    private Price getPriceById(int id) {
        // Linear scan returning the first row with the id, or null if none.
        for (int i = 0; i < prices.size(); i++) {
            if (prices.get(i).getId() == id) {
                return prices.get(i);
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pay_order_details_btn) {
            showOrderDetailsPopup(v);
        } else if (v.getId() == R.id.pay_order_do_btn) {
            // 生成支付单
            int discountId = -1;
            if (discount != null) {
                discountId = discount.getId();
            }
            // item_id and record_id come from the launching intent and default to 0 when absent.
            getPrepay(getIntent().getIntExtra("item_id", 0), getIntent().getIntExtra("record_id", 0), discountId);
        } else if (v.getId() == R.id.group_luck_pay_discount_tv) {// 跳转到折扣列表界面
            Intent intent = new Intent(this, DiscountListDialog.class);
            intent.putExtra("item_id", getIntent().getIntExtra("item_id", 0));
            // Request code 0; the result is told apart by resultCode 2 or 3 in onActivityResult.
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.anim_dialog_bottom_in, R.anim.anim_dialog_bottom_out);
        } else if (v.getId() == R.id.group_luck_pay_weixin_tv) {
            pay_weixin_tv.setImageResource(R.mipmap.radio_on_bg);
            pay_alipay_tv.setImageResource(R.mipmap.radio_off_bg);
            // payType is 1 after choosing the weixin option and 2 after alipay; the two radio
            // images are toggled so only one looks selected.
            payType = 1;
        } else if (v.getId() == R.id.group_luck_pay_alipay_tv) {
            pay_weixin_tv.setImageResource(R.mipmap.radio_off_bg);
            pay_alipay_tv.setImageResource(R.mipmap.radio_on_bg);
            payType = 2;
        }
    }

    /**
     * 打开一个popup来显示订单的价格等细节
     *
     * @param v
     */
    private void showOrderDetailsPopup(View v) {
        setDrawableRight(R.mipmap.pic_pay_details_up_arrows);
        // The popup sits at the bottom, raised by the navigation bar height plus 43dp.
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, getNavigationBarHeight() + DZDisplayUtils.dp2px(this, 43.0F));
    }

    /**
     * 设置 pay_order_details_btn 图片
     * <p>
     * 可以通过TextView.setCompoundDrawables(Drawable left, Drawable top,
     * Drawable right, Drawable bottom)方法来设置组合图片
     * 需要注意的是，请在调用TextView.setCompoundDrawables()前，
     * 调用Drawable.setBounds（）方法来设置图片的尺寸
     */
    private void setDrawableRight(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        pay_order_details_btn.setCompoundDrawables(null, null, drawable, null);
    }


    /**
     * 接收广播
     *
     * @param code
     */
    @Override
    public void onExitReceive(int code) {
        super.onExitReceive(code);
        // Only code 10 closes this screen.
        if (code == 10) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DZExitBroadcast.unregisterReceiver(this);
    }
}
