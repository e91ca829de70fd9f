/*
 * Handles double back-press exit using one shared instance that tracks the last press time for the
 * current activity.
 */
package com.selratra.agile.kit;

import android.app.Activity;
import android.os.SystemClock;

import com.selratra.agile.components.DZToast;

/**
 * 【说明】连按两次返回键退出
 */
public class DZExitDoubleClick {
    private static DZExitDoubleClick instance;
    private Activity activity;
    private long lastClickTime;

    public static DZExitDoubleClick getInstance(Activity activity) {
        if (instance == null) {
            instance = new DZExitDoubleClick();
        }
        // Switching activity resets the time, so a press made in the previous activity does not
        // count.
        if (instance.activity != activity) {
            instance.activity = activity;
            instance.lastClickTime = 0;
        }
        return instance;
    }

    /**
     * 第一次按下时提示，在间隔时间内再按一次则关闭界面
     *
     * @param interval 间隔时间（毫秒）
     */
    public void doDoubleClick(long interval, String message) {
        // uptimeMillis is monotonic, so wall-clock changes do not affect the interval.
        long now = SystemClock.uptimeMillis();
        // With interval 2000, presses at 1000 and 2500 differ by 1500, which is within the
        // interval and finishes the activity.
        if (lastClickTime != 0 && now - lastClickTime <= interval) {
            // Resetting means a later press starts a new pair.
            lastClickTime = 0;
            activity.finish();
        } else {
            lastClickTime = now;
            DZToast.showToastShort(activity, message);
        }
    }
}
