/*
 * Base RecyclerView adapter that holds a context and a list the caller supplies. Its append
 * helpers fire the matching insert notifications, so subclasses only create and bind view holders.
 * getList hands out the same list, and changes made through it send no notification.
 */
package com.selratra.agile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * 【说明】Adapter父类，封装了一些比较常用的方法
 *
 */
public abstract class DZRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context _context;
    protected List<T> _list;

    public DZRecyclerAdapter(Context context, List<T> list) {
        _context = context;
        _list = list;
    }

    @Override
    public int getItemCount() {
        return _list.size();
    }

    /**
     * 添加更多数据
     *
     * @param more 更多数据内容
     */
    public void addMoreData(List<T> more) {
        // The start index is read before addAll so the notified range covers exactly the new rows.
        // For example, 5 existing rows plus 3 more notifies positions 5 to 7.
        int startIndex = _list.size();
        int size = more.size();
        _list.addAll(more);

        notifyItemRangeInserted(startIndex, size);
    }

    /**
     * 添加单条更多数据
     *
     * @param more
     */
    public void addMoreData(T more) {
        _list.add(more);
        // After add, the new item sits at the last index, size minus one.
        notifyItemInserted(_list.size() - 1);
    }

    /**
     * 获取List列表
     *
     * @return
     */
    public List<T> getList() {
        return _list;
    }

    /**
     * 获取指定位置的对象
     *
     * @param position
     * @return
     */
    public T getObjectWithPosition(int position) {
        return _list.get(position);
    }

    /**
     * 根据colorID获取颜色值
     *
     * @param colorID
     * @return
     */
    public int getColor(int colorID) {
        return _context.getResources().getColor(colorID);
    }

    /**
     * 获取指定行ID
     *
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the row ID, so an item's ID changes when rows are inserted
        // before it.
        return position;
    }
}
