/*
 * Presents coupons as a panel at the bottom of the window, half the workspace tall, with an
 * available tab and an unavailable tab for the item id passed in the starting intent. The caller
 * learns the outcome from the result code: 2 with the chosen coupon under "discount", or 3 when
 * the close button is pressed. Every finish path plays the bottom slide animation through the
 * overridden finish.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.model.DiscountModel;
import com.zalnoren.yiceju.liuyao.view.DiscountFragment;
import com.selratra.agile.adapter.DZFragmentPagerAdapter;
import com.selratra.agile.components.DZTitleStillViewPager;
import com.selratra.agile.framework.kit.DZWorkspace;

import java.util.ArrayList;

public class DiscountListDialog extends LiuYaoBaseActivity implements View.OnClickListener {

    private DZTitleStillViewPager viewPager;
    private DiscountFragment unavailableFragment;
    private DiscountFragment availableFragment;
    private int state = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_discount);
        initBackTitleBar(R.string.user_discount);

        viewPager = findViewById(R.id.dialog_discount_list_lv);
        findViewById(R.id.dialog_discount_close_btn).setOnClickListener(this);

        // A missing "item_id" extra falls back to 0, which both fragments then receive.
        int itemId = getIntent().getIntExtra("item_id",0);

        ArrayList<String> titles = new ArrayList<>();
        titles.add("可用优惠券");
        titles.add("不可用优惠券");
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The fragments are created in the reverse of display order; the add calls below decide
        // the tabs, so available (type 1) is tab 0 and unavailable (type 3) is tab 1.
        unavailableFragment = new DiscountFragment();
        Bundle arguments = getFragmentArguments(3,itemId);
        unavailableFragment.setArguments(arguments);
        availableFragment = new DiscountFragment();
        arguments = getFragmentArguments(1,itemId);
        availableFragment.setArguments(arguments);

        fragments.add(availableFragment);
        fragments.add(unavailableFragment);

        viewPager.setTitleColor(getResources().getColor(R.color.register_text), getResources().getColor(R.color.register_text));
        viewPager.setTitleSize(getDimensionById(R.dimen.sp_12), getDimensionById(R.dimen.sp_12));
        viewPager.setIndicateImg(R.mipmap.indicate_img);
        viewPager.setData(titles);
        viewPager.setProgressBarVisibility(View.GONE);
        viewPager.setBackgroundColor(getColorById(R.color.white));
        DZFragmentPagerAdapter adapter = new DZFragmentPagerAdapter(getSupportFragmentManager(), null, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        // 这个状态用于dialog状态
        viewPager.setTabClickListener(new DZTitleStillViewPager.TabClickListener() {
            @Override
            public void tabOnClick(int position) {
                state = position;
            }
        });
        // Height is half of getWorkSpaceHeight plus 30, so a workspace of 1920 gives 960 + 30 =
        // 990; width fills the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = DZWorkspace.getWorkSpaceHeight(this) / 2 + 30;
        getWindow().setAttributes(params);

    }

    private Bundle getFragmentArguments(int index,int itemId) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", index);
        bundle.putInt("item_id",itemId);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_discount_close_btn) {
            // Result 3 carries no data; leaving by the back key sets no result, so the caller then
            // sees the default cancelled result.
            setResult(3);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() so that the animation applies to every way this screen closes,
        // including doDiscount.
        overridePendingTransition(R.anim.anim_dialog_bottom_in, R.anim.anim_dialog_bottom_out);
    }

    public void doDiscount(DiscountModel.Discount discount) {
        Intent intent = new Intent();
        // putExtra takes the coupon as a Serializable or Parcelable, and result code 2 tells the
        // caller that a coupon was picked.
        intent.putExtra("discount", discount);
        setResult(2, intent);
        finish();
    }
}
