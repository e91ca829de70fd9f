/*
 * Per-activity receiver for the local exit broadcast. registerReceiver creates a receiver for the
 * activity, stores it in a static map keyed by that activity and registers it with
 * LocalBroadcastManager. onReceive passes the "code" extra to the activity's onExitReceive.
 * unregisterReceiver removes it again, so each registration needs a matching unregister.
 */
package com.selratra.agile.framework.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.selratra.agile.DZAgileActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 【说明】应用程序退出广播：收到时把退出码交给注册的界面
 */
public class DZExitBroadcast extends BroadcastReceiver {
    /**
     * Keeps at most one receiver per activity, so unregister can find it by activity alone.
     */
    private static final Map<DZAgileActivity, DZExitBroadcast> receivers = new HashMap<>();
    private final DZAgileActivity activity;

    private DZExitBroadcast(DZAgileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a code delivers 0.
        activity.onExitReceive(intent.getIntExtra("code", 0));
    }

    public static void registerReceiver(DZAgileActivity activity) {
        // Dropping any earlier receiver first means registering twice does not deliver each
        // broadcast twice.
        unregisterReceiver(activity);
        DZExitBroadcast receiver = new DZExitBroadcast(activity);
        receivers.put(activity, receiver);
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(DZAgileActivity.ACTION_EXIT));
    }

    public static void unregisterReceiver(DZAgileActivity activity) {
        DZExitBroadcast receiver = receivers.remove(activity);
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
        }
    }
}
