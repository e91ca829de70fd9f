/*
 * Caches the display height in a static field for later reads. The getter falls back to the
 * current display height while nothing has been saved, which is the 0 case.
 */
package com.selratra.agile.framework.kit;

import android.app.Activity;
import android.content.Context;

/**
 * 【说明】工作区（屏幕可用区域）尺寸
 */
public class DZWorkspace {
    private static int workspaceHeight;

    public static void saveWorkspaceSize(Activity activity) {
        // Only the height is stored, taken from the display metrics at the time of the call.
        workspaceHeight = activity.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWorkSpaceHeight(Context context) {
        if (workspaceHeight == 0) {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
        return workspaceHeight;
    }
}
