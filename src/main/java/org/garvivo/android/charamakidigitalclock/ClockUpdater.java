/*
 * Offers two ways to keep the widgets on time. setUp registers a receiver for the system's
 * once-a-minute time tick that redraws them, and start books the repeating widget alarm through
 * WidgetUpdater. The receiver lives in one static field, so setUp and tearDown must come in pairs,
 * with tearDown called on the same context that setUp registered on. update redraws once and books
 * nothing.
 */
package org.garvivo.android.charamakidigitalclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.ContextCompat;

import app.clock.theme.WidgetUpdater;

/**
 * Keeps the placed widgets on the current time while MainService runs.
 */
public class ClockUpdater {

    private static BroadcastReceiver timeTickReceiver = null;

    public static void setUp(Context context) {
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                WidgetUpdater.updateWidgetIfInstalled(context);
            }
        };
        // ACTION_TIME_TICK only reaches receivers registered in code, not in the manifest. Being a
        // system broadcast, it still arrives with RECEIVER_NOT_EXPORTED.
        ContextCompat.registerReceiver(context, timeTickReceiver,
                new IntentFilter(Intent.ACTION_TIME_TICK), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    public static void tearDown(Context context) {
        context.unregisterReceiver(timeTickReceiver);
        // Cleared so the static field holds no receiver between a tearDown and the next setUp.
        timeTickReceiver = null;
    }

    public static void start(Context context) {
        WidgetUpdater.scheduleWidgetUpdate(context);
    }

    public static void stop(Context context) {
        WidgetUpdater.cancelWidgetUpdate(context);
    }

    public static void update(Context context) {
        WidgetUpdater.updateWidgetIfInstalled(context);
    }
}
