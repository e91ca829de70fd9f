/*
 * Shows a centered toast whose content is a white label on the background color of the chosen
 * theme; the short and long methods differ only in duration.
 */
package com.selratra.agile.components;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 【说明】带主题颜色的矩形Toast提示
 */
public class DZRectToast {

    /**
     * Each theme carries the background color that show paints behind the text.
     */
    public enum ToastTheme {
        SUCCESS(0xff2e7d32), WARNING(0xffef6c00), ERROR(0xffc62828);

        private final int color;

        ToastTheme(int color) {
            this.color = color;
        }
    }

    public static void showToastShort(Context context, String message, ToastTheme theme) {
        show(context, message, theme, Toast.LENGTH_SHORT);
    }

    public static void showToastLong(Context context, String message, ToastTheme theme) {
        show(context, message, theme, Toast.LENGTH_LONG);
    }

    private static void show(Context context, String message, ToastTheme theme, int duration) {
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setTextColor(Color.WHITE);
        // The one-argument setTextSize is in scaled pixels, while the padding on the next line is
        // in raw pixels.
        textView.setTextSize(15);
        textView.setBackgroundColor(theme.color);
        textView.setPadding(40, 24, 40, 24);
        // A plain Toast with a custom view is used so the label's color and padding can be
        // controlled.
        Toast toast = new Toast(context);
        toast.setView(textView);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
