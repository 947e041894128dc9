/*
 * Handles only the UPDATE_WIDGET alarm action and ignores every other action.
 */
package org.garvivo.android.charamakidigitalclock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.clock.theme.WidgetUpdater;

/**
 * Refreshes the widgets on the minute alarm and books the next one.
 */
public class TimerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("org.garvivo.android.charamakidigitalclock.alarm.UPDATE_WIDGET".equals(intent.getAction())) {
            WidgetUpdater.updateWidgetIfInstalled(context);
            // The next alarm is booked again on every fire, so the chain goes on until
            // ClockUpdater.stop cancels it.
            WidgetUpdater.scheduleWidgetUpdate(context);
        }
    }
}
