/*
 * Base list adapter over a list supplied by the caller, leaving getView to subclasses; a null list
 * counts as empty.
 */
package com.selratra.agile.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 【说明】列表Adapter父类
 */
public abstract class DZListAdapter<T> extends BaseAdapter {
    public Context _context;
    protected List<T> _list;

    public DZListAdapter(Context context, List<T> list) {
        _context = context;
        _list = list;
    }

    @Override
    public int getCount() {
        return _list == null ? 0 : _list.size();
    }

    @Override
    public Object getItem(int position) {
        return _list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids follow position, so an item's id changes when items before it are added or removed.
        return position;
    }

    /**
     * 获取指定位置的对象
     */
    public T getObjectWithPosition(int position) {
        return _list.get(position);
    }
}
