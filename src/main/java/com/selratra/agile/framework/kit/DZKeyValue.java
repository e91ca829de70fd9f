/*
 * Wraps one SharedPreferences file for string values.
 */
package com.selratra.agile.framework.kit;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 【说明】键值存储
 */
public class DZKeyValue {
    private final SharedPreferences preferences;

    public DZKeyValue(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    public String getString(String key) {
        // A missing key returns an empty string, which cannot be told apart from a stored empty
        // value.
        return preferences.getString(key, "");
    }

    public boolean commit(String key, String value) {
        // commit writes synchronously and returns whether the write succeeded.
        return preferences.edit().putString(key, value).commit();
    }
}
