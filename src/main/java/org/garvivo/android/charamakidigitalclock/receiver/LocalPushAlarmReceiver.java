/*
 * Dispatches on the intent action. The bonus-check alarm runs LocalPushHelper's check, which
 * decides whether a bonus is posted, and the re-engagement alarm posts its notification directly.
 * Any other action is ignored.
 */
package org.garvivo.android.charamakidigitalclock.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.clock.theme.LocalPushHelper;
import app.clock.theme.NotificationHelper;

/**
 * Receives the bonus-push check and the re-engagement push alarms.
 */
public class LocalPushAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("org.garvivo.android.charamakidigitalclock.alarm.BOUNS_NOTIFICATION".equals(action)) {
            LocalPushHelper.checkLocalPush(context);
        } else if ("org.garvivo.android.charamakidigitalclock.alarm.ALARM_LOCALPUSH".equals(action)) {
            NotificationHelper.showLocalPushNotification(context);
        }
    }
}
