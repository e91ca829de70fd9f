/*
 * Shows each DZPickItem of a list dialog as one text row holding its title. Each row view is
 * reused through a ViewHolder kept in its tag, so the layout is inflated and searched only when a
 * row is first created.
 */
package com.selratra.agile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selratra.agile.R;
import com.selratra.agile.components.DZPickItem;

import java.util.List;

public class DZListDialogAdapter extends DZListAdapter<DZPickItem> {

    public DZListDialogAdapter(Context context, List<DZPickItem> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled convertView already carries its holder in the tag, so only a null one needs
        // inflating and lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout parameters on the item layout's root
            // are not applied.
            convertView = LayoutInflater.from(_context).inflate(R.layout.agile_list_dialog_item_view, null);
            holder.title_tv = convertView.findViewById(R.id.list_dialog_item_title_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DZPickItem item = _list.get(position);
        holder.title_tv.setText(item.getTitle());
        return convertView;
    }

    static class ViewHolder {
        TextView title_tv;
    }
}
