/*
 * Shows nine titled tabs, each backed by its own ChoiceLuckFragment. The titles list and the
 * fragments list are built in the same order, so tab i shows the fragment whose "type" argument is
 * i+1. The pager reuses the discount list layout and view id, and it is styled before its data and
 * adapter are set.
 */
package com.zalnoren.yiceju.liuyao.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.view.ChoiceLuckFragment;
import com.selratra.agile.adapter.DZFragmentPagerAdapter;
import com.selratra.agile.components.DZTitleStillViewPager;

import java.util.ArrayList;

public class ChoiceLuckActivity extends LiuYaoBaseActivity {

    private DZTitleStillViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_discount_list);
        initBackTitleBar(R.string.choice_luck_title);

        viewPager = findViewById(R.id.discount_list_lv);

        // Order matters: a title's position fixes its fragment's type. For example, 求财时间 at index
        // 2 gets type 3, and inserting a title would shift every later type by one.
        ArrayList<String> titles = new ArrayList<>();
        titles.add("动土拆迁");
        titles.add("开业时间");
        titles.add("求财时间");
        titles.add("求官时间");
        titles.add("求学时间");
        titles.add("求姻缘时间");
        titles.add("求子女时间");
        titles.add("谈生意时间");
        titles.add("升值时间");
        ArrayList<Fragment> fragments = new ArrayList<>();
        // One fragment per title keeps both lists the same length.
        for(int i = 0; i < titles.size(); i++) {
            Fragment fragment = new ChoiceLuckFragment();
            Bundle arguments = getFragmentArguments(i + 1);
            fragment.setArguments(arguments);
            fragments.add(fragment);
        }

        viewPager.setTitleColor(getResources().getColor(R.color.register_text), getResources().getColor(R.color.home_kinds_selected));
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
            }
        });

    }

    /**
     * Builds the only argument a ChoiceLuckFragment receives here, the 1-based type; no item_id is
     * passed, unlike the coupon screens.
     */
    private Bundle getFragmentArguments(int index) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", index);
        return bundle;
    }
}
