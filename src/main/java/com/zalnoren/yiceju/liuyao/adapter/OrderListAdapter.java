/*
 * Lists orders in item_order_list rows, each showing the order number, the name from the order's
 * record and the title of its divination item, each after a fixed label.
 */
package com.zalnoren.yiceju.liuyao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.model.OrderListModel;
import com.selratra.agile.adapter.DZListAdapter;

import java.util.List;

public class OrderListAdapter extends DZListAdapter<OrderListModel.Order> {
    public OrderListAdapter(Context context, List<OrderListModel.Order> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View v, ViewGroup group) {
        Holder holder;
        if (v == null) {
            holder = new Holder();
            // The row is inflated without a parent, so its root layout params come from no
            // container; the Holder is kept in the tag for reuse.
            v = LayoutInflater.from(_context).inflate(R.layout.item_order_list, null);
            holder.order_id_tv = v.findViewById(R.id.order_id_tv);
            holder.order_username_tv = v.findViewById(R.id.order_username_tv);
            holder.order_thing_tv = v.findViewById(R.id.order_thing_tv);
            v.setTag(holder);
        } else
            holder = (Holder) v.getTag();

        OrderListModel.Order info = _list.get(position);
        holder.order_id_tv.setText("订单号：" + info.getOrder_number());
        // Both getRecord() and getDivination_item() are dereferenced directly, so each order must
        // carry a record and a divination item.
        holder.order_username_tv.setText("姓      名：" + info.getRecord().getName());
        holder.order_thing_tv.setText("占卜事项：" + info.getDivination_item().getTitle());

        return v;
    }

    public static class Holder {
        public TextView order_id_tv;
        public TextView order_username_tv;
        public TextView order_thing_tv;
    }
}
