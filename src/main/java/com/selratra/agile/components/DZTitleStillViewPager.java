/*
 * Vertical layout built entirely in code: a horizontally scrollable strip of tabs, a progress bar,
 * and a ViewPager that fills the remaining height. setData builds one tab per title, each a title
 * text over an indicator image. selectTab restyles every tab so that only the chosen one shows the
 * selected color, size and indicator. Tab clicks move the pager, and the pager's page listener
 * calls selectTab, which keeps both in step. The indicator image must be set before setData;
 * colors and sizes take effect at the next selectTab call, which setData makes at its end.
 */
package com.selratra.agile.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * 【说明】标题固定在上方的分页控件：标题栏（选中的标题下显示指示图）、进度条和ViewPager
 */
public class DZTitleStillViewPager extends LinearLayout {

    /**
     * Called after a tapped tab has already moved the pager.
     */
    public interface TabClickListener {
        void tabOnClick(int position);
    }

    private final LinearLayout tabsLayout;
    private final ProgressBar progressBar;
    private final ViewPager viewPager;
    /**
     * These stay 0 until setTitleColor and setTitleSize are called, and selectTab applies them as
     * they are.
     */
    private int titleColor, selectedTitleColor;
    private float titleSize, selectedTitleSize;
    /**
     * 0 means no indicator image is set on new tabs.
     */
    private int indicateImg;
    private TabClickListener tabClickListener;

    public DZTitleStillViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the strip to the full width when titles are few, so the weighted
        // tabs spread evenly; when titles are many, the strip scrolls.
        scrollView.setFillViewport(true);
        tabsLayout = new LinearLayout(context);
        scrollView.addView(tabsLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(context);
        // A generated id gives the pager the view id it needs for saving state and for fragment
        // pager adapters.
        viewPager.setId(View.generateViewId());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectTab(position);
            }
        });
        // Height 0 with weight 1 gives the pager all the height left after the tab strip and the
        // progress bar.
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    public void setTitleColor(int color, int selectedColor) {
        this.titleColor = color;
        this.selectedTitleColor = selectedColor;
    }

    /**
     * @param size 文字大小（像素）
     */
    public void setTitleSize(float size, float selectedSize) {
        this.titleSize = size;
        this.selectedTitleSize = selectedSize;
    }

    public void setIndicateImg(int resId) {
        this.indicateImg = resId;
    }

    /**
     * 设置标题，每个标题一个标签
     */
    public void setData(List<String> titles) {
        tabsLayout.removeAllViews();
        // 12dp converted to pixels is used as side padding and half of it as top padding, e.g.
        // density 2 gives 24 px sides and 12 px top.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < titles.size(); i++) {
            // The final copy is captured by the click listener, so each tab jumps to its own page.
            final int position = i;
            LinearLayout tab = new LinearLayout(getContext());
            tab.setOrientation(VERTICAL);
            tab.setGravity(Gravity.CENTER_HORIZONTAL);
            tab.setPadding(padding, padding / 2, padding, 0);
            TextView title = new TextView(getContext());
            title.setText(titles.get(i));
            tab.addView(title);
            ImageView indicator = new ImageView(getContext());
            if (indicateImg != 0) {
                indicator.setImageResource(indicateImg);
            }
            // The indicator is always added, even without an image, so that child index 1 exists
            // for selectTab.
            tab.addView(indicator);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pager's page listener restyles the tabs when the page actually changes.
                    viewPager.setCurrentItem(position);
                    if (tabClickListener != null) {
                        tabClickListener.tabOnClick(position);
                    }
                }
            });
            // Weight 1 shares any spare width of the strip equally among the tabs.
            tabsLayout.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
        }
        // Styles the tabs for the pager's current page, which is 0 before any adapter or item is
        // set.
        selectTab(viewPager.getCurrentItem());
    }

    private void selectTab(int position) {
        for (int i = 0; i < tabsLayout.getChildCount(); i++) {
            // Relies on the structure setData builds: child 0 is the title and child 1 is the
            // indicator.
            ViewGroup tab = (ViewGroup) tabsLayout.getChildAt(i);
            TextView title = (TextView) tab.getChildAt(0);
            boolean selected = i == position;
            title.setTextColor(selected ? selectedTitleColor : titleColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectedTitleSize : titleSize);
            // INVISIBLE rather than GONE keeps the indicator's space, so tab heights stay the same
            // when the selection moves.
            tab.getChildAt(1).setVisibility(selected ? VISIBLE : INVISIBLE);
        }
    }

    public void setProgressBarVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setCurrentItem(int item) {
        viewPager.setCurrentItem(item);
        // Explicit restyling is needed because moving to the page already shown fires no page
        // change.
        selectTab(item);
    }

    public void setTabClickListener(TabClickListener listener) {
        this.tabClickListener = listener;
    }
}
