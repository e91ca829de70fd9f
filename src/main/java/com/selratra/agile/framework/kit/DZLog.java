/*
 * Log helpers that tag each line with the simple class name and write only while DZBuild's debug
 * flag is on.
 */
package com.selratra.agile.framework.kit;

import android.util.Log;

/**
 * 【说明】日志，仅在调试模式下输出
 */
public class DZLog {

    public static void i(Class<?> cls, String message) {
        if (DZBuild.isDebugMode()) {
            Log.i(cls.getSimpleName(), message);
        }
    }

    public static void e(Class<?> cls, String message) {
        if (DZBuild.isDebugMode()) {
            Log.e(cls.getSimpleName(), message);
        }
    }
}
