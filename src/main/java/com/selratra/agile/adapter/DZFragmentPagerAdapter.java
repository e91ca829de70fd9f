/*
 * Feeds a ViewPager with fragments from a list the caller supplies, plus an optional list of tab
 * titles. The number of pages comes from the fragment list alone, so the titles list may be
 * shorter than it or null.
 */
package com.selratra.agile.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 【说明】Fragment分页适配器
 */
public class DZFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<String> _titles;
    private List<Fragment> _fragments;

    public DZFragmentPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        this._titles = titles;
        this._fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return _fragments.get(position);
    }

    @Override
    public int getCount() {
        return _fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (_titles != null) {
            // When the titles list is shorter than the fragment list, the extra pages get an empty
            // title instead of an index error.
            if (_titles.size() > position) {
                return _titles.get(position);
            } else {
                return "";
            }
        }

        return super.getPageTitle(position);
    }
}
