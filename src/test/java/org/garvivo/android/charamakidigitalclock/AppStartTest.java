/*
 * Starts the app under Robolectric and checks what ClockApplication sets up at start. The first
 * two clocks and wallpapers are unlocked and no others, and both notification channels exist. The
 * bonus check is booked one day out and the re-engagement push three days out. The first-launch
 * time is written only once.
 */
package org.garvivo.android.charamakidigitalclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testing.Alarms.DAY;

import android.app.NotificationManager;

import app.clock.theme.ThemeManager;
import common.Prefs;
import testing.AppTestRunner;
import testing.Alarms;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void startLoadsStateMakesChannelsAndBooksBothPushes() throws Exception {
        ClockApplication app = (ClockApplication) RuntimeEnvironment.getApplication();

        ThemeManager themes = ThemeManager.getInstance();
        assertTrue(themes.isClockEnabled(0) && themes.isClockEnabled(1));
        assertTrue(themes.isWallpaperEnabled(0) && themes.isWallpaperEnabled(1));
        assertFalse(themes.isClockEnabled(2) || themes.isWallpaperEnabled(2) || themes.isClockEnabled(53));

        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("channel_id"));
        assertNotNull(nm.getNotificationChannel("channel_id_bonus"));

        Alarms.assertBooked("BOUNS_NOTIFICATION", DAY);
        Alarms.assertBooked("ALARM_LOCALPUSH", 3 * DAY);

        // the first-launch time is stored once
        long firstLaunch = Prefs.getInstance().getFirstLaunchTime();
        // Allows 10 seconds between the app's start and this read.
        assertEquals(System.currentTimeMillis(), firstLaunch, 10000);
        // The pause makes a second write produce a different time, so an unchanged value shows
        // that onCreate kept the stored one.
        Thread.sleep(20);
        app.onCreate();
        assertEquals(firstLaunch, Prefs.getInstance().getFirstLaunchTime());
    }
}
