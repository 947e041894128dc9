/*
 * Looks up the app's pending alarms in Robolectric's ShadowAlarmManager. It matches each alarm's
 * PendingIntent action against the app's alarm prefix plus a suffix. assertBooked builds on find
 * to check when a found alarm fires.
 */
package testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

/** The app's booked alarms, found by the action of the broadcast they send. */
public final class Alarms {
    /**
     * 24 × 60 × 60 × 1000 ms.
     */
    public static final long DAY = 86400000L;

    public static ScheduledAlarm find(String action) {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The first match wins, so if the same action is booked twice, only the earlier one in the
        // shadow's list is seen.
        for (ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            if (("org.garvivo.android.charamakidigitalclock.alarm." + action)
                    .equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        // Returning null means nothing is booked for the action. assertBooked turns that into a
        // failure named after the action.
        return null;
    }

    /** The alarm for the action is booked about delay ms from now. */
    public static void assertBooked(String action, long delay) {
        ScheduledAlarm alarm = find(action);
        assertNotNull(action, alarm);
        // The 10000 ms tolerance absorbs the time between booking and asserting. For example, with
        // delay DAY the trigger must lie within 10 s of now + 86400000.
        assertEquals(System.currentTimeMillis() + delay, alarm.triggerAtTime, 10000);
    }
}
