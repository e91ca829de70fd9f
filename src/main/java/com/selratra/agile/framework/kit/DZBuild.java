/*
 * Holds a process-wide debug flag, which is true until setDebugMode changes it; DZLog checks it
 * before writing.
 */
package com.selratra.agile.framework.kit;

/**
 * 【说明】编译模式：调试模式下输出日志
 */
public class DZBuild {
    private static boolean debugMode = true;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }
}
