/*
 * Tests the wallpaper picker. The preview background comes from column 0 of the selected theme's
 * wallpaperResources row, and the clock over it uses the selected clock's images. Item images show
 * column 2 of each unlocked wallpaper, or the key image when locked. Locked items ignore taps, and
 * a tap on an unlocked item saves the theme to Prefs and swaps the background. Both the set button
 * and the guide image launch the system live wallpaper chooser aimed at LiveWallpaperService.
 */
package org.garvivo.android.charamakidigitalclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testing.Views.backgroundOf;
import static testing.Views.imageOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import app.clock.theme.ThemeManager;
import common.Prefs;
import org.garvivo.android.charamakidigitalclock.R;
import org.garvivo.android.charamakidigitalclock.service.LiveWallpaperService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ClockWallpaperKisekaeActivityTest {

    /**
     * Takes the next started intent off the queue and checks its action and the component extra,
     * so the chooser preselects this app's service.
     */
    private static void assertOpensLiveWallpaperChooser(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        assertEquals(LiveWallpaperService.class.getName(), ((ComponentName) intent
                .getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
    }

    @Test
    public void backgroundFollowsTheUnlockedWallpaperTapped() {
        // Clock 1 is selected and wallpaper 4 is unlocked. Item ids are 1-based, so wallpaper 4
        // shows as ImageItem005 and the locked wallpaper 5 as ImageItem006.
        Prefs.getInstance().setSelectedClock(1);
        ThemeManager.getInstance().setWallpaperEnabled(4, true);
        Activity activity = Robolectric.buildActivity(ClockWallpaperKisekaeActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        View top = activity.findViewById(R.id.LayoutTop);
        // No theme has been chosen, so the background is that of wallpaper 0.
        assertEquals(ThemeManager.wallpaperResources[0][0], backgroundOf(top));
        assertEquals(ThemeManager.clockResources[1][10], imageOf(root, R.id.ImageColon));
        assertEquals(ThemeManager.wallpaperResources[4][2], imageOf(root, R.id.ImageItem005));
        assertEquals(R.drawable.img_clock_key, imageOf(root, R.id.ImageItem006));

        // The locked item keeps the theme at 0.
        activity.findViewById(R.id.ImageItem006).performClick();
        assertEquals(0, Prefs.getInstance().getSelectedTheme());
        activity.findViewById(R.id.ImageItem005).performClick();
        assertEquals(4, Prefs.getInstance().getSelectedTheme());
        assertEquals(ThemeManager.wallpaperResources[4][0], backgroundOf(top));

        activity.findViewById(R.id.ImageSetWallpaper).performClick();
        assertOpensLiveWallpaperChooser(activity);
    }

    @Test
    public void guideOpensTheChooserAndDontShowAgainHidesIt() {
        Activity activity = Robolectric.buildActivity(ClockWallpaperKisekaeActivity.class).setup().get();
        // The guide image inside the how-to dialog opens the chooser too. It leaves the hint base
        // visible, because only the toggle hides it.
        activity.findViewById(R.id.LayoutHowToSetup).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView().findViewById(R.id.ImageGuide).performClick();
        assertOpensLiveWallpaperChooser(activity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LayoutHowToSetupBase).getVisibility());

        activity.findViewById(R.id.LayoutHowToSetup).performClick();
        View dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((ToggleButton) dialog.findViewById(R.id.ToggleNoDisplay)).setChecked(true);
        dialog.findViewById(R.id.ButtonClose).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.LayoutHowToSetupBase).getVisibility());
        // The toggle's choice is saved in Prefs, so later visits also skip the hint.
        assertFalse(Prefs.getInstance().shouldShowHowToSetup());
    }
}
