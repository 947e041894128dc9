/*
 * Tests the launcher screen and bonus notification taps. The first test finds the launcher
 * activity through the package manager and prints the visible text tree to stdout. It then checks
 * the notification permission request, the launch counter updated off the main thread, the
 * new-item badge and the four menu buttons. The bonus tests build ClockMainActivity from a tap
 * intent and check which items ThemeManager enables and marks active, the Prefs "new" flags and
 * the dialog showing the prize.
 */
package org.garvivo.android.charamakidigitalclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import app.clock.theme.LocalPushHelper;
import app.clock.theme.ThemeManager;
import common.Prefs;
import org.garvivo.android.charamakidigitalclock.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDrawable;
import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class MainScreenTest {

    /**
     * Depth-first walk that appends each visible TextView's text in brackets. A hidden view
     * returns at once, so its whole subtree is left out.
     */
    private static void print(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            out.append("  [").append(((TextView) view).getText()).append("]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The README's start command runs this: the manifest's launcher, and what it shows. */
    @Test
    public void launcherShowsAndOpensTheFourScreens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the launcher component is not an Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity main = controller.get();
        StringBuilder screen = new StringBuilder(main.getTitle() + " (" + launcher.getSimpleName() + ")\n");
        print(main.findViewById(android.R.id.content), screen);
        System.out.print(screen);

        // The first permission in the last request is POST_NOTIFICATIONS.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // the promotion check counts this launch on its own thread
        for (int i = 0; i < 100 && Prefs.getInstance().getInt("pref_peron_launch_count", 0) == 0; i++) {
            // Polls up to 100 times at 20 ms, about two seconds, and stops as soon as the count is
            // non-zero. The exact assertion then shows the launch was counted once.
            Thread.sleep(20);
        }
        assertEquals(1, Prefs.getInstance().getInt("pref_peron_launch_count", 0));

        Prefs.getInstance().setNewClockUnlocked(true);
        // The badges follow Prefs on resume. Only the clock flag was set, so only the clock badge
        // shows.
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ImageNewClock).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.ImageNewWallpaper).getVisibility());

        int[] buttons = {R.id.ButtonClock, R.id.ButtonWallpaper, R.id.ButtonGacha, R.id.ButtonInfo};
        Class<?>[] screens = {ClockKisekaeActivity.class, ClockWallpaperKisekaeActivity.class,
                ClockGachaActivity.class, ClockInfoActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            // Each click's intent is taken off the queue in order, so the button at index i must
            // open screens[i].
            main.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        controller.pause().resume();
        // After the screens have been opened, the next resume no longer shows the new-clock badge.
        assertEquals(View.GONE, main.findViewById(R.id.ImageNewClock).getVisibility());
    }

    @Test
    public void bonusNotificationTapUnlocksOneOfItsFourClocksOnce() {
        Application app = RuntimeEnvironment.getApplication();
        // checkLocalPush posts the bonus notification and stores its stamps. The stamps are read
        // before the tap, because the tap uses them up.
        LocalPushHelper.checkLocalPush(app);
        List<Integer> stamps = LocalPushHelper.loadBonusStamps();
        Notification notification = app.getSystemService(NotificationManager.class).getActiveNotifications()[0].getNotification();
        // The PendingIntent's saved intent is what a real tap would deliver to the activity.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();

        Robolectric.buildActivity(ClockMainActivity.class, tap).setup();
        ThemeManager themes = ThemeManager.getInstance();
        int unlocked = -1;
        // Exactly one stamped clock may become enabled. unlocked starts at -1, and the assertion
        // inside fails if a second enabled one is found.
        for (int index : stamps) {
            if (themes.isClockEnabled(index)) {
                assertEquals(-1, unlocked);
                unlocked = index;
            }
        }
        assertTrue(themes.isClockActive(unlocked));
        assertTrue(Prefs.getInstance().isNewClockUnlocked());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        ShadowDrawable shown = shadowOf(((ImageView) shadowOf(dialog).getView()).getDrawable());
        // The dialog's ImageView shows column 11 of the unlocked clock's row.
        assertEquals(ThemeManager.clockResources[unlocked][11], shown.getCreatedFromResId());

        // the stamps are used up: a second tap unlocks nothing
        dialog.dismiss();
        Robolectric.buildActivity(ClockMainActivity.class, tap).setup();
        assertNull(LocalPushHelper.loadBonusStamps());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void singlePatternUnlocksTheFirstWallpaper() {
        // Stamps 7 to 10, bonus type 2 and the single flag should unlock only the first stamp as a
        // wallpaper.
        Prefs.getInstance().setBonusStamps("7,8,9,10");
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), ClockMainActivity.class)
                .setAction("action_local_push_bouns")
                .putExtra("extra_key_bonus_type", 2)
                .putExtra("extra_key_is_single", true);
        Robolectric.buildActivity(ClockMainActivity.class, tap).setup();

        ThemeManager themes = ThemeManager.getInstance();
        assertTrue(themes.isWallpaperEnabled(7) && themes.isWallpaperActive(7));
        assertFalse(themes.isWallpaperEnabled(8) || themes.isWallpaperEnabled(9) || themes.isWallpaperEnabled(10));
        // Only the wallpaper flag is raised, matching the kind of item unlocked.
        assertTrue(Prefs.getInstance().isNewWallpaperUnlocked());
        assertFalse(Prefs.getInstance().isNewClockUnlocked());
    }
}
