/*
 * Called from MainService when it is created and destroyed. onServiceCreate builds a silent
 * notification on "channel_id" and starts the foreground state with it. onServiceDestroy ends the
 * foreground state and removes that notification.
 */
package org.garvivo.android.charamakidigitalclock;

import android.app.Notification;
import android.app.Service;
import android.content.Context;

import androidx.core.app.NotificationCompat;

/**
 * Puts MainService in the foreground while it runs, with a silent notification.
 */
public class ServiceHooks {

    /**
     * Must not be 0, because startForeground rejects a notification id of 0.
     */
    private static final int NOTIFICATION_ID = 1;

    public static void onServiceCreate(Context context, Service service) {
        Notification notification = new NotificationCompat.Builder(context, "channel_id")
                .setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_launcher)
                .setSilent(true)
                .build();
        // On Android 8 and later, a service started with startForegroundService must call
        // startForeground soon after, or the system stops the app. ClockWidgetProvider starts
        // MainService that way.
        service.startForeground(NOTIFICATION_ID, notification);
    }

    public static void onServiceDestroy(Context context, Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }
}
