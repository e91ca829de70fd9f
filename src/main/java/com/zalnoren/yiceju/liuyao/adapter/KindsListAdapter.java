/*
 * Shows a list of kinds as rows of item_kinds_list, each holding only the entry's title.
 */
package com.zalnoren.yiceju.liuyao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.model.KindsListModel;
import com.selratra.agile.adapter.DZListAdapter;

import java.util.List;

public class KindsListAdapter extends DZListAdapter<KindsListModel.Kinds> {
    public KindsListAdapter(Context context, List<KindsListModel.Kinds> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View v, ViewGroup group) {
        Holder holder;
        // A null convertView means a fresh row, which is inflated and gets its Holder saved in the
        // tag; otherwise the tag from an earlier call is reused, so every row passed back must
        // carry a Holder.
        if (v == null) {
            holder = new Holder();
            v = LayoutInflater.from(_context).inflate(R.layout.item_kinds_list, null);
            holder.title_tv = v.findViewById(R.id.item_kinds_title);
            v.setTag(holder);
        } else
            holder = (Holder) v.getTag();

        KindsListModel.Kinds info = _list.get(position);
        holder.title_tv.setText(info.getTitle());

        return v;
    }

    public static class Holder {
        public TextView title_tv;
    }
}
