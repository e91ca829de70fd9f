/*
 * Same pattern for the system connectivity broadcast, using Context.registerReceiver and a static
 * map keyed by context. onReceive asks DZNetCheck for the current state and calls connected or
 * disconnected.
 */
package com.selratra.agile.framework.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.selratra.agile.framework.network.DZNetCheck;

import java.util.HashMap;
import java.util.Map;

/**
 * 【说明】网络状态广播：网络连接或断开时通知回调
 */
public class DZNetBroadcast extends BroadcastReceiver {
    private static final Map<Context, DZNetBroadcast> receivers = new HashMap<>();
    private final DZiNetStateCallback callback;

    public interface DZiNetStateCallback {
        void connected();

        void disconnected();
    }

    private DZNetBroadcast(DZiNetStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The state is checked at the moment of handling instead of being read from the intent, so
        // the callback always reflects the current connection.
        if (DZNetCheck.checkNet(context)) {
            callback.connected();
        } else {
            callback.disconnected();
        }
    }

    public static void registerReceiver(Context context, DZiNetStateCallback callback) {
        // Replacing an earlier registration keeps one receiver, and so one callback, per context.
        unregisterReceiver(context);
        DZNetBroadcast receiver = new DZNetBroadcast(callback);
        receivers.put(context, receiver);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void unregisterReceiver(Context context) {
        DZNetBroadcast receiver = receivers.remove(context);
        if (receiver != null) {
            // Must be called with the same context used to register, since both the map lookup and
            // the platform unregister depend on it.
            context.unregisterReceiver(receiver);
        }
    }
}
