/*
 * Shows the user's coupons in three tabs, each a DiscountFragment told apart only by its "type"
 * argument. Fragments are added in the same order as the titles, so 未使用, 已使用 and 已过期 map to types
 * 1, 2 and 3. Every fragment gets item_id -1, so unlike in the bottom dialog none of them is tied
 * to an item.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.view.DiscountFragment;
import com.selratra.agile.adapter.DZFragmentPagerAdapter;
import com.selratra.agile.components.DZTitleStillViewPager;

import java.util.ArrayList;

public class DiscountListActivity extends LiuYaoBaseActivity {

    private DZTitleStillViewPager viewPager;
    private DiscountFragment unusedFragment;
    private DiscountFragment usedFragment;
    private DiscountFragment overdueFragment;
    private int state = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_discount_list);
        initBackTitleBar(R.string.user_discount);

        viewPager = findViewById(R.id.discount_list_lv);

        ArrayList<String> titles = new ArrayList<>();
        titles.add("未使用");
        titles.add("已使用");
        titles.add("已过期");
        ArrayList<Fragment> fragments = new ArrayList<>();
        unusedFragment = new DiscountFragment();
        Bundle arguments = getFragmentArguments(1);
        unusedFragment.setArguments(arguments);
        usedFragment = new DiscountFragment();
        arguments = getFragmentArguments(2);
        usedFragment.setArguments(arguments);
        overdueFragment = new DiscountFragment();
        arguments = getFragmentArguments(3);
        overdueFragment.setArguments(arguments);

        // The add order must follow the title order above, or a tab would show the wrong fragment.
        fragments.add(unusedFragment);
        fragments.add(usedFragment);
        fragments.add(overdueFragment);
        // Both arguments use the same color resource, whereas ChoiceLuckActivity passes two
        // different ones.
        viewPager.setTitleColor(getResources().getColor(R.color.register_text), getResources().getColor(R.color.register_text));
        viewPager.setTitleSize(getDimensionById(R.dimen.sp_14), getDimensionById(R.dimen.sp_14));
        viewPager.setIndicateImg(R.mipmap.indicate_img);
        viewPager.setData(titles);
        viewPager.setProgressBarVisibility(View.GONE);
        viewPager.setBackgroundColor(getColorById(R.color.white));
        DZFragmentPagerAdapter adapter = new DZFragmentPagerAdapter(getSupportFragmentManager(), null, fragments);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        viewPager.setTabClickListener(new DZTitleStillViewPager.TabClickListener() {
            @Override
            public void tabOnClick(int position) {
                state = position;
            }
        });

    }

    /**
     * item_id is always -1 here, while DiscountListDialog passes the id it was started with; the
     * fragment receives both keys either way.
     */
    private Bundle getFragmentArguments(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", index);
        bundle.putInt("item_id", -1);
        return bundle;
    }
}
