/*
 * Binds coupon entries to rows of item_discount_list. When the list passes back a recycled view,
 * getView reuses that row's Holder through the view tag. It then writes the coupon's amount,
 * minimum spend, title, validity dates and usage scope, and sets a background chosen by use
 * status.
 */
package com.zalnoren.yiceju.liuyao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnoren.yiceju.liuyao.R;
import com.zalnoren.yiceju.liuyao.model.DiscountModel;
import com.selratra.agile.adapter.DZListAdapter;

import java.util.List;

public class DiscountListAdapter extends DZListAdapter<DiscountModel.Discount> {
    public DiscountListAdapter(Context context, List<DiscountModel.Discount> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View v, ViewGroup group) {
        Holder holder;
        if (v == null) {
            holder = new Holder();
            // The Holder is built once per inflated row and stored as the tag, so scrolling only
            // rebinds the values instead of calling findViewById again.
            v = LayoutInflater.from(_context).inflate(R.layout.item_discount_list, null);
            holder.discount_amount_tv = v.findViewById(R.id.discount_amount_tv);
            holder.limit_amount_tv = v.findViewById(R.id.discount_limit_amount_tv);
            holder.title_tv = v.findViewById(R.id.discount_title_tv);
            holder.indate_tv = v.findViewById(R.id.discount_indate_tv);
            holder.limit_item_tv = v.findViewById(R.id.discount_limit_item_tv);
            holder.user_state_bg_tv = v.findViewById(R.id.discount_user_state_bg_tv);
            holder.discount_state_iv = v.findViewById(R.id.discount_state_iv);
            v.setTag(holder);
        } else
            holder = (Holder) v.getTag();

        DiscountModel.Discount info = _list.get(position);
        // The amount is converted to a double and then truncated to an int, so 20.99 shows as "20"
        // and 50.0 as "50".
        holder.discount_amount_tv.setText(Double.valueOf(info.getCoupon_template().getCoupon_money()).intValue() + "");
        String limit = "满";
        // The minimum spend is truncated the same way, so 100.0 gives the text "满100元使用".
        limit += (Double.valueOf(info.getCoupon_template().getHow_money_use()).intValue() + "");
        limit += "元使用";
        holder.limit_amount_tv.setText(limit);
        holder.title_tv.setText(info.getCoupon_template().getTitle());
        holder.indate_tv.setText(info.getCoupon_time_start() + "-" + info.getCoupon_time_end());

        // Scope codes 0 to 3 each map to one label; any other value leaves the label text
        // untouched.
        int use_range = info.getCoupon_template().getUse_range();
        if (use_range == 0) {
            holder.limit_item_tv.setText("全场通用");
        } else if (use_range == 1) {
            holder.limit_item_tv.setText("每日运势可用");
        } else if (use_range == 2) {
            holder.limit_item_tv.setText("年运势可用");
        } else if (use_range == 3) {
            holder.limit_item_tv.setText("合吉可用");
        }

        // Use status 0 selects discount_item_used_bg; every other value selects
        // discount_item_unused_bg.
        if (info.getUse_status() == 0) {
            holder.user_state_bg_tv.setBackgroundResource(R.drawable.discount_item_used_bg);
        } else {
            holder.user_state_bg_tv.setBackgroundResource(R.drawable.discount_item_unused_bg);
        }

        return v;
    }

    public static class Holder {
        public TextView discount_amount_tv;
        public TextView limit_amount_tv;
        public TextView title_tv;
        public TextView indate_tv;
        public TextView limit_item_tv;
        public TextView user_state_bg_tv;
        public ImageView discount_state_iv;
    }
}
