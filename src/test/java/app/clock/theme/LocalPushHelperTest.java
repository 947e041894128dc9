/*
 * Drives LocalPushHelper.checkLocalPush under Robolectric by faking how long ago the app was first
 * launched. It then reads back the bonus notification posted with id 300, the stamp day saved in
 * Prefs and the alarms that were booked. Together the tests pin the stamp-day schedule, the bonus
 * type at each step, the cases where nothing is posted, and which saved bonus text loads.
 */
package app.clock.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static testing.Alarms.DAY;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;

import java.util.Arrays;

import common.Prefs;
import org.garvivo.android.charamakidigitalclock.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import testing.Alarms;
import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LocalPushHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    /** Runs a check with the app first launched daysAgo days ago; returns the bonus posted, if any. */
    private Notification checkAfter(int stampDays, long daysAgo) {
        // Cleared first so a notification left by an earlier call cannot be taken for this one.
        notifications.cancelAll();
        Prefs.getInstance().setStampDays(stampDays);
        // The extra minute puts the launch just past the day mark: daysAgo 3 means 3 days and 1
        // minute ago.
        Prefs.getInstance().setFirstLaunchTime(System.currentTimeMillis() - daysAgo * DAY - 60000);
        LocalPushHelper.checkLocalPush(app);
        return shadowOf(notifications).getNotification(300);
    }

    private static int bonusType(Notification bonus) {
        // Reads the bonus type from the intent a tap would send; 0 means the extra is absent.
        return shadowOf(bonus.contentIntent).getSavedIntent().getIntExtra("extra_key_bonus_type", 0);
    }

    @Test
    public void stampDaysAdvanceOnlyOnceTheirDaysSinceFirstLaunchHavePassed() {
        // Each row is {current stamp day, days since first launch when it advances, bonus type
        // posted}, with type 1 a clock and 2 a wallpaper as ClockMainActivity reads it. For
        // example {1, 3, 2}: at stamp day 1, a check after 2 days does nothing, while a check
        // after 3 days moves the day to 3 and posts a wallpaper bonus.
        int[][] steps = {{1, 3, 2}, {3, 7, 1}, {7, 14, 2}, {14, 28, 1}, {28, 43, 1}, {43, 58, 2}};
        for (int[] step : steps) {
            assertNull(checkAfter(step[0], step[1] - 1));
            assertEquals(step[0], Prefs.getInstance().getStampDays());

            Notification bonus = checkAfter(step[0], step[1]);
            assertEquals(step[1], Prefs.getInstance().getStampDays());
            assertEquals(step[2], bonusType(bonus));
            // Each step that fires books the next check one day later.
            Alarms.assertBooked("BOUNS_NOTIFICATION", DAY);
        }
        // from 28 on, one image is offered
        assertEquals(R.layout.notification_1bonus_push_collapsed, checkAfter(58, 73).contentView.getLayoutId());
    }

    @Test
    public void unexpectedStampDayShowsAndBooksNothing() {
        // 5 is not in the schedule, so the check neither moves the stamp day nor books another
        // check.
        assertNull(checkAfter(5, 100));
        assertEquals(5, Prefs.getInstance().getStampDays());
        assertNull(Alarms.find("BOUNS_NOTIFICATION"));
    }

    @Test
    public void noPushWhenFewerThanFiveItemsAreLeft() {
        for (int i = 0; i < 50; i++) {
            // Enabling clocks 0 to 49 leaves fewer than five clocks to give away.
            ThemeManager.getInstance().setClockEnabled(i, true);
        }
        assertNull(checkAfter(0, 0));
        // The stamp day still moves from 0 to 1, even though nothing is posted and no stamps are
        // saved.
        assertEquals(1, Prefs.getInstance().getStampDays());
        assertNull(LocalPushHelper.loadBonusStamps());
    }

    @Test
    public void bonusStampsLoadOnlyAsFourWholeNumbers() {
        Prefs.getInstance().setBonusStamps("5,12,3,8");
        assertEquals(Arrays.asList(5, 12, 3, 8), LocalPushHelper.loadBonusStamps());
        // Empty text, three numbers, five numbers or a non-number each load as null.
        for (String bad : new String[] {"", "5,12,3", "5,12,3,8,9", "5,x,3,8"}) {
            Prefs.getInstance().setBonusStamps(bad);
            assertNull(bad, LocalPushHelper.loadBonusStamps());
        }
    }
}
