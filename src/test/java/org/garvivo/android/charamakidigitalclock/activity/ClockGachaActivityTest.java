/*
 * Tests the gacha screen under Robolectric. Each spin builds the activity and advances the main
 * looper, then reads the result message, the visible layouts, the unlock flags held by the
 * ThemeManager and Prefs singletons, and the booked reminder alarm. Those singletons are set up
 * before the activity is built, because the result is read straight after setup. The hint test
 * steps through missing permissions in order. It pauses and resumes one controller so the activity
 * checks the permissions again after each change.
 */
package org.garvivo.android.charamakidigitalclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Alarms.DAY;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import app.clock.theme.ReengagementAlarm;
import app.clock.theme.ThemeManager;
import com.google.android.gms.ads.AdView;
import common.Prefs;
import org.garvivo.android.charamakidigitalclock.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import testing.Alarms;
import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ClockGachaActivityTest {

    /**
     * Sets up the activity, then moves the main looper's clock on by two seconds. Anything posted
     * during setup with a delay of up to two seconds has run before the caller asserts on the
     * screen.
     */
    private static Activity spin() {
        Activity activity = Robolectric.buildActivity(ClockGachaActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * The result text as a plain String, so it can be compared with a string resource.
     */
    private static String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.TextMsg)).getText().toString();
    }

    @Test
    public void hitIsUnlockedForGoodDrawnAndBooksTheReminder() {
        // after ten misses in a row the next spin falls back to a free item, so it hits
        Prefs.getInstance().setMissCount(10);
        // Cancelling the alarm and proving it is gone means the assertBooked at the end can only
        // pass if this spin booked the alarm.
        ReengagementAlarm.cancelReengagementAlarm(RuntimeEnvironment.getApplication());
        assertNull(Alarms.find("ALARM_LOCALPUSH"));
        Activity activity = spin();

        assertEquals(activity.getString(R.string.gacha_hit), message(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.LayoutGacha).getVisibility());
        ThemeManager themes = ThemeManager.getInstance();
        // Reloaded so the counts below see what the spin saved, not state cached before it.
        themes.loadPreferences();
        int clocks = 0;
        int wallpapers = 0;
        // Counts unlocked clocks and wallpapers over indices 0 to 53 of both catalogs.
        for (int i = 0; i < 54; i++) {
            clocks += themes.isClockEnabled(i) ? 1 : 0;
            wallpapers += themes.isWallpaperEnabled(i) ? 1 : 0;
        }
        // A hit adds exactly one item to the four this test expects unlocked beforehand, two
        // clocks and two wallpapers. Three clocks therefore means the prize was a clock, and two
        // clocks plus three wallpapers means it was a wallpaper.
        assertEquals(5, clocks + wallpapers);
        boolean clockHit = clocks == 3;
        View clock = activity.findViewById(R.id.LayoutClock);
        // A clock prize shows the clock layout holding one drawn clock, and a wallpaper prize
        // shows the wallpaper image. Only the matching "new" flag in Prefs is set.
        assertEquals(clockHit, clock.getVisibility() == View.VISIBLE && ((ViewGroup) clock).getChildCount() == 1);
        assertEquals(!clockHit, activity.findViewById(R.id.ImageWallpaper).getVisibility() == View.VISIBLE);
        assertEquals(clockHit, Prefs.getInstance().isNewClockUnlocked());
        assertEquals(!clockHit, Prefs.getInstance().isNewWallpaperUnlocked());

        // The reminder is booked three DAY intervals ahead of the spin.
        Alarms.assertBooked("ALARM_LOCALPUSH", 3 * DAY);
        assertTrue(((ViewGroup) activity.findViewById(R.id.ad_container)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void missWhenNothingIsLeftToWin() {
        // With every clock and wallpaper from 0 to 53 enabled there is nothing left to win, so the
        // spin must miss.
        ThemeManager themes = ThemeManager.getInstance();
        for (int i = 0; i < 54; i++) {
            themes.setClockEnabled(i, true);
            themes.setWallpaperEnabled(i, true);
        }
        Activity activity = spin();
        assertEquals(activity.getString(R.string.gacha_miss), message(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.LayoutClock).getVisibility());
        // A miss raises the stored miss count; after one spin on fresh state it is 1.
        assertEquals(1, Prefs.getInstance().getMissCount());
    }

    @Test
    public void hintOpensTheSettingsOfTheFirstMissingPermission() {
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // With notifications turned off, notifications are the first missing permission, so the
        // hint shows that text first.
        shadowOf(nm).setNotificationsEnabled(false);
        ActivityController<ClockGachaActivity> controller = Robolectric.buildActivity(ClockGachaActivity.class).setup();
        Activity activity = controller.get();
        TextView hint = activity.findViewById(R.id.text_hint);
        View layoutHint = activity.findViewById(R.id.LayoutHint);
        assertEquals(activity.getString(R.string.hint_notification), hint.getText().toString());
        // Clicking the hint opens the system settings screen for the permission named in the hint.
        layoutHint.performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        shadowOf(nm).setNotificationsEnabled(true);
        // Pausing and resuming makes the activity check again. With notifications now allowed, the
        // next missing permission is exact alarm scheduling.
        controller.pause().resume();
        assertEquals(activity.getString(R.string.hint_alarm_schedule), hint.getText().toString());
        layoutHint.performClick();
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // Once exact alarms are allowed nothing is missing, so the whole hint layout is hidden.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        controller.pause().resume();
        assertEquals(View.GONE, layoutHint.getVisibility());
    }
}
