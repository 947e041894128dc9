/*
 * Robolectric tests that send alarm broadcasts straight to LocalPushAlarmReceiver, run the main
 * looper, and then read back what it posted through the NotificationManager shadow. The bonus test
 * goes further. It checks the stamp-day count in Prefs, checks that every clock index in the saved
 * bonus stamps is still disabled in ThemeManager, and uses Alarms to confirm that the same alarm
 * was booked again one day ahead.
 */
package org.garvivo.android.charamakidigitalclock.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testing.Alarms.DAY;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import app.clock.theme.LocalPushHelper;
import app.clock.theme.ThemeManager;
import common.Prefs;
import org.garvivo.android.charamakidigitalclock.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import testing.Alarms;
import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class LocalPushAlarmReceiverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    private void fire(String action) {
        // The action is the app's alarm prefix plus the suffix, the same string Alarms.find
        // matches. setClass makes the broadcast explicit, so it reaches this receiver alone.
        app.sendBroadcast(new Intent("org.garvivo.android.charamakidigitalclock.alarm." + action)
                .setClass(app, LocalPushAlarmReceiver.class));
        // Robolectric only delivers the broadcast when the main looper runs, so without this idle
        // nothing would be posted before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bonusAlarmPostsTheFirstDayPushWithFourLockedClocks() {
        fire("BOUNS_NOTIFICATION");

        // Notification id 300 is read. If nothing was posted under that id, the lookup gives no
        // notification and the next line fails.
        Notification bonus = shadowOf(notifications).getNotification(300);
        assertEquals("channel_id_bonus", bonus.getChannelId());
        assertEquals(R.layout.notification_4bonus_push_collapsed, bonus.contentView.getLayoutId());
        assertEquals(R.layout.notification_4bonus_push_expanded, bonus.bigContentView.getLayoutId());
        // The saved intent is the one a tap on the notification sends, with the bonus type and
        // single flag as extras.
        Intent tap = shadowOf(bonus.contentIntent).getSavedIntent();
        assertEquals("action_local_push_bouns", tap.getAction());
        // The default 0 for the type and true for is_single make the asserts fail if either extra
        // is missing.
        assertEquals(1, tap.getIntExtra("extra_key_bonus_type", 0));
        assertFalse(tap.getBooleanExtra("extra_key_is_single", true));

        assertEquals(1, Prefs.getInstance().getStampDays());
        List<Integer> stamps = LocalPushHelper.loadBonusStamps();
        assertEquals(4, stamps.size());
        // Each of the four stamped clock indexes must still be disabled when the push is posted.
        for (int index : stamps) {
            assertFalse(ThemeManager.getInstance().isClockEnabled(index));
        }
        // The receiver books itself again DAY ms from now, within the 10 s tolerance of
        // assertBooked.
        Alarms.assertBooked("BOUNS_NOTIFICATION", DAY);
    }

    @Test
    public void reengagementAlarmPostsTheLocalPush() {
        fire("ALARM_LOCALPUSH");

        // The re-engagement push uses id 3 on the plain channel. Its title and text come from
        // string resources.
        Notification push = shadowOf(notifications).getNotification(3);
        assertEquals("channel_id", push.getChannelId());
        assertEquals(app.getString(R.string.local_push_message),
                push.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.local_push_message_text),
                push.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
