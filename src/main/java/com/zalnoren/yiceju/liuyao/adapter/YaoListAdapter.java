/*
 * Lists hexagram entries in item_yao_list rows, each showing a title, a hexagram image and the
 * hexagram's name.
 */
package com.zalnoren.yiceju.liuyao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.model.YaoListModel;
import com.selratra.agile.adapter.DZListAdapter;

import java.util.List;

public class YaoListAdapter extends DZListAdapter<YaoListModel.Hexagram> {
    public YaoListAdapter(Context context, List<YaoListModel.Hexagram> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View v, ViewGroup group) {
        Holder holder;
        // New rows inflate the layout and cache their three views in a Holder on the tag; recycled
        // rows read that Holder back.
        if (v == null) {
            holder = new Holder();
            v = LayoutInflater.from(_context).inflate(R.layout.item_yao_list, null);
            holder.title_tv = v.findViewById(R.id.item_yao_title_tv);
            holder.hexagram_image_iv = v.findViewById(R.id.item_yao_hexagram_image_iv);
            holder.hexagram_name_tv = v.findViewById(R.id.item_yao_hexagram_name_tv);
            v.setTag(holder);
        } else
            holder = (Holder) v.getTag();

        YaoListModel.Hexagram info = _list.get(position);
        holder.title_tv.setText(info.getTitle());
        // getHexagramResId must return a drawable resource id, since it goes to setImageResource
        // rather than being loaded from a path or URL.
        holder.hexagram_image_iv.setImageResource(info.getHexagramResId());
        holder.hexagram_name_tv.setText(info.getHexagramName());

        return v;
    }

    public static class Holder {
        public TextView title_tv;
        public ImageView hexagram_image_iv;
        public TextView hexagram_name_tv;
    }
}
