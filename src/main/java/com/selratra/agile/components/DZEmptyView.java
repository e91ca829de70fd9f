/*
 * Builds a centered message in grey text with an error icon and an optional click listener, and
 * adds it to the parent of a list, grid or other view. For lists and grids the message is also
 * registered as the empty view. The widget then shows itself or the message depending on whether
 * its adapter has items.
 */
package com.selratra.agile.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selratra.agile.R;

public class DZEmptyView {

    /**
     * 在ListView上面设置空的提示
     *
     * @param context
     * @param listView
     */
    public static void setListEmptyView(Context context, ListView listView, String message, View.OnClickListener onClickListener) {
        // A null context or list makes the call a no-op.
        if (context == null || listView == null) {
            return;
        }

        // The list's parent must be a ViewGroup, and the message is appended as its last child.
        // Each call adds another view, so repeated calls stack messages.
        View emptyView = getEmptyView(context, message, onClickListener);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        // The list hides itself and shows this view while its adapter is empty or missing.
        listView.setEmptyView(emptyView);
    }

    /**
     * 在GridView上面设置空的提示
     *
     * @param context
     * @param gridView
     */
    public static void setGridEmptyView(Context context, GridView gridView, String message, View.OnClickListener onClickListener) {
        // A null context or grid makes the call a no-op.
        if (context == null || gridView == null) {
            return;
        }

        // As with lists, the parent must be a ViewGroup, and every call appends one more message
        // view.
        View emptyView = getEmptyView(context, message, onClickListener);
        ((ViewGroup) gridView.getParent()).addView(emptyView);
        gridView.setEmptyView(emptyView);
    }

    /**
     * 设置点击重新加载
     *
     * @param context
     * @param reloadView
     * @param message
     * @param onClickListener
     */
    public static void setReloadView(Context context, View reloadView, String message, View.OnClickListener onClickListener) {
        if (context == null || reloadView == null) {
            return;
        }

        // The message is only added next to reloadView and is not registered as an empty view.
        // Hiding either view is left to the caller.
        View emptyView = getEmptyView(context, message, onClickListener);
        ((ViewGroup) reloadView.getParent()).addView(emptyView);
    }

    /**
     * 获取要显示的空View
     *
     * @param context
     * @return
     */
    private static View getEmptyView(Context context, String message, View.OnClickListener onClickListener) {
        LinearLayout emptyView = new LinearLayout(context);
        // Filling the parent lets the centered message sit in the middle of the space the list
        // would occupy.
        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView.setGravity(Gravity.CENTER);

        TextView errorView = new TextView(context);
        errorView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        errorView.setText(message);
        errorView.setTextColor(Color.GRAY);
        // The size is in scaled pixels, while the 10 used for icon padding is in raw pixels.
        errorView.setTextSize(14);
        errorView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.agile_load_list_error_icon, 0, 0, 0);
        errorView.setCompoundDrawablePadding(10);
        emptyView.addView(errorView);

        // Without a listener the message stays non-clickable, so taps do not trigger a reload.
        if (onClickListener != null) {
            emptyView.setOnClickListener(onClickListener);
        }

        return emptyView;
    }
}
