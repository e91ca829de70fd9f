package com.zalnoren.yiceju.liuyao.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * A vertical list that lays out every row of its adapter, so it can sit inside a ScrollView. Each
 * row's tag is its Integer position, for the click listener.
 */
public class LinearLayoutForListView extends LinearLayout {

    private View.OnClickListener onClickListener;

    public LinearLayoutForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setAdapter(BaseAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, this);
            row.setTag(i);
            row.setOnClickListener(onClickListener);
            addView(row);
        }
    }

    public void setOnclickLinstener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setOnClickListener(onClickListener);
        }
    }
}
