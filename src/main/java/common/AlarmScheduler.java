/*
 * Wraps the system AlarmManager so callers need not check the exact-alarm permission themselves.
 * set asks canScheduleExact on every call and books an exact alarm when it is allowed and an
 * inexact one otherwise. cancel removes whatever alarm was booked with an equal PendingIntent.
 */
package common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Books alarms: exact where the app may, inexact otherwise.
 */
public class AlarmScheduler {

    private final AlarmManager alarmManager;

    public AlarmScheduler(Context context) {
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    // Below API 31 exact alarms need no permission.
    public static boolean canScheduleExact(AlarmManager alarmManager) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms();
    }

    public void set(int type, long triggerAtMillis, PendingIntent operation) {
        if (canScheduleExact(alarmManager)) {
            alarmManager.setExact(type, triggerAtMillis, operation);
        } else {
            // Inexact: the system may deliver it later than triggerAtMillis so that it can batch
            // alarms.
            alarmManager.set(type, triggerAtMillis, operation);
        }
    }

    public void cancel(PendingIntent operation) {
        alarmManager.cancel(operation);
    }
}
