/*
 * Reads the app's display name and version name from the package manager.
 */
package com.selratra.agile.kit;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 【说明】应用包信息
 */
public class DZPackageInfo {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The version name falls back to an empty string when the package lookup fails.
            return "";
        }
    }
}
