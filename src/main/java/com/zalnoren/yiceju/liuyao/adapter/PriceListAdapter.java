/*
 * Shows price lines in rows of item_order_details_list, each with a description and an amount
 * taken straight from a Price.
 */
package com.zalnoren.yiceju.liuyao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.model.Price;
import com.selratra.agile.adapter.DZListAdapter;

import java.util.List;

public class PriceListAdapter extends DZListAdapter<Price> {
    public PriceListAdapter(Context context, List<Price> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View v, ViewGroup group) {
        Holder holder;
        // A recycled row reuses its tagged Holder; only new rows inflate the layout and look up
        // the two text views.
        if (v == null) {
            holder = new Holder();
            v = LayoutInflater.from(_context).inflate(R.layout.item_order_details_list, null);
            holder.desc_tv = v.findViewById(R.id.price_desc_tv);
            holder.amount_tv = v.findViewById(R.id.price_amount_tv);
            v.setTag(holder);
        } else
            holder = (Holder) v.getTag();

        Price info = _list.get(position);
        holder.desc_tv.setText(info.getDesc());
        // Both values are passed to setText exactly as the getters return them, with no
        // formatting.
        holder.amount_tv.setText(info.getAmount());

        return v;
    }

    public static class Holder {
        public TextView desc_tv;
        public TextView amount_tv;
    }
}
