/*
 * Static helpers that show a standard platform toast with a message for a short or a long
 * duration.
 */
package com.selratra.agile.components;

import android.content.Context;
import android.widget.Toast;

/**
 * 【说明】普通Toast提示
 */
public class DZToast {

    public static void showToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastLong(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
