package com.taltarex.h5.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.BatteryManager;

import com.taltarex.h5.YLActivity;
import com.taltarex.h5.model.DeviceState;
import com.taltarex.h5.plugin.AndroidPluginCallback;

/**
 * System broadcasts the page hears about while the activity is in the foreground: the battery
 * level (kept in DeviceState) and connectivity changes (sent as onNetworkChanged).
 */
public class ReceiverManager {
    private static BroadcastReceiver batteryReceiver;
    private static BroadcastReceiver networkReceiver;

    /**
     * Calls must alternate with UnregisterReceivers: the receivers are held in static fields, one
     * pair at a time.
     */
    public static void RegisterReceivers(YLActivity activity) {
        batteryReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                // A missing level (-1) or a zero scale leaves the last value in place.
                if (level >= 0 && scale > 0) {
                    // In percent, e.g. level 45 of scale 50 gives 90.
                    DeviceState.GetCurrentState().batteryLevel = level * 100 / scale;
                }
            }
        };
        networkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The sticky broadcast replayed at registration is the current state, not a change.
                if (isInitialStickyBroadcast()) {
                    return;
                }
                AndroidPluginCallback.OnNetworkChanged();
            }
        };
        // ACTION_BATTERY_CHANGED is sticky, so the current level arrives as soon as this
        // registers.
        activity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        activity.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static void UnregisterReceivers(YLActivity activity) {
        // Lets this be called when nothing is registered, or twice in a row.
        if (batteryReceiver == null) {
            return;
        }

        activity.unregisterReceiver(batteryReceiver);
        activity.unregisterReceiver(networkReceiver);
        batteryReceiver = null;
        networkReceiver = null;
    }
}
