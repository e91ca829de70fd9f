/*
 * Pages through a fixed list of plain views in a ViewPager. instantiateItem adds the view for a
 * position to the container and returns that same view as the page key. isViewFromObject matches
 * keys by identity, and destroyItem takes the view out again.
 */
package com.selratra.agile.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 【说明】简单分页适配器
 */
public class DZSimplePagerAdapter extends PagerAdapter {
    private List<String> _titles;
    private List<View> _views;

    public DZSimplePagerAdapter(List<String> titles, List<View> views) {
        this._titles = titles;
        this._views = views;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(_views.get(position));
    }

    @Override
    public int getCount() {
        return _views.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        // Only positions inside the list add a view, and each is inserted at child index 0 of the
        // container.
        if (position < getCount()) {
            ((ViewPager) container).addView(_views.get(position % getCount()), 0);
        }
        return _views.get(position % getCount());
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike the fragment adapters, the titles list must not be null here. A shorter list
        // gives empty titles.
        if (_titles.size() > position) {
            return _titles.get(position);
        } else {
            return "";
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // Identity works because instantiateItem returns the view itself as the key.
        return view == o;
    }
}
