/*
 * Tests the clock picker. The default TimeZone is shifted to fix the local hour, and the 24-hour
 * setting is forced, so the preview's digit images can be predicted; the previous zone is restored
 * after each test. Taps go to item images whose frames carry the highlight color. A tap on a
 * locked item changes nothing. A tap on an unlocked item saves the choice to Prefs, moves the
 * highlight, clears the item's active mark and redraws the preview from its
 * ThemeManager.clockResources row. Pausing the picker pushes the selection to placed widgets.
 */
package org.garvivo.android.charamakidigitalclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static testing.Views.imageOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import java.util.Calendar;
import java.util.TimeZone;

import app.clock.theme.ThemeManager;
import common.Prefs;
import org.garvivo.android.charamakidigitalclock.R;
import org.garvivo.android.charamakidigitalclock.provider.ClockWidgetProvider;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;
import testing.AppTestRunner;
import testing.Views;

@RunWith(AppTestRunner.class)
public class ClockKisekaeActivityTest {
    /**
     * The default zone from before Views.setLocalHour changed it. It stays null in tests that do
     * not change the zone, so nothing is restored for them.
     */
    private TimeZone zone;

    @After
    public void restoreZone() {
        if (zone != null) {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * The highlight is the color of the FrameLayout that wraps each item image. The cast assumes
     * that background is a ColorDrawable.
     */
    private static int backgroundColor(View itemImage) {
        return ((ColorDrawable) ((FrameLayout) itemImage.getParent()).getBackground()).getColor();
    }

    @Test
    public void tapOnUnlockedClockSavesRedrawsAndMovesHighlight() {
        zone = Views.setLocalHour(15);
        ShadowSettings.set24HourTimeFormat(true);
        ThemeManager themes = ThemeManager.getInstance();
        // Clock 5, shown as ImageItem006, is unlocked and marked active, which gives its frame a
        // second child as a mark.
        themes.setClockEnabled(5, true);
        themes.setClockActive(5, true);
        ActivityController<ClockKisekaeActivity> controller = Robolectric.buildActivity(ClockKisekaeActivity.class).setup();
        Activity activity = controller.get();
        View first = activity.findViewById(R.id.ImageItem001);
        View locked = activity.findViewById(R.id.ImageItem003);
        View sixth = activity.findViewById(R.id.ImageItem006);
        FrameLayout sixthFrame = (FrameLayout) sixth.getParent();
        // Clock 0 starts selected, so the first item is red. Item 3 is locked and shows the key
        // image.
        assertEquals(Color.RED, backgroundColor(first));
        assertEquals(R.drawable.img_clock_key, imageOf(activity.getWindow().getDecorView(), R.id.ImageItem003));
        assertEquals(2, sixthFrame.getChildCount());

        // A locked item ignores the tap; the selection stays at 0.
        locked.performClick();
        assertEquals(0, Prefs.getInstance().getSelectedClock());

        sixth.performClick();
        // The minute is read after the redraw, so it matches the digit the preview shows.
        int minute = Calendar.getInstance().get(Calendar.MINUTE);
        assertEquals(5, Prefs.getInstance().getSelectedClock());
        assertEquals(Color.RED, backgroundColor(sixth));
        assertEquals(0, backgroundColor(first));
        assertEquals(View.GONE, sixthFrame.getChildAt(1).getVisibility());
        assertFalse(themes.isClockActive(5));
        // Each row holds the digit images at indices 0 to 9, the colon at 10 and the background at
        // 12. At 15:xx on a 24-hour clock the hour tens is row[1] and the hour ones is row[5].
        int[] row = ThemeManager.clockResources[5];
        assertEquals(row[1], imageOf(activity.getWindow().getDecorView(), R.id.ImageHour10));
        assertEquals(row[5], imageOf(activity.getWindow().getDecorView(), R.id.ImageHour01));
        assertEquals(row[minute % 10], imageOf(activity.getWindow().getDecorView(), R.id.ImageMinute01));
        assertEquals(row[10], imageOf(activity.getWindow().getDecorView(), R.id.ImageColon));
        assertEquals(row[12], imageOf(activity.getWindow().getDecorView(), R.id.ImageBackground));

        // a placed widget takes the new clock when the picker pauses
        AppWidgetManager widgets = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
        // The widget is created while clock 0 is selected, so it first draws row 0. Only the
        // redraw on pause can give it row 5's colon.
        Prefs.getInstance().setSelectedClock(0);
        int widgetId = shadowOf(widgets).createWidget(ClockWidgetProvider.class, R.layout.widget_clock);
        Prefs.getInstance().setSelectedClock(5);
        controller.pause();
        assertEquals(row[10], imageOf(shadowOf(widgets).getViewFor(widgetId), R.id.ImageColon));
    }

    @Test
    public void twelveHourClockDropsTheLeadingDigit() {
        zone = Views.setLocalHour(15);
        ShadowSettings.set24HourTimeFormat(false);
        Activity activity = Robolectric.buildActivity(ClockKisekaeActivity.class).setup().get();
        // On a 12-hour clock 15:00 becomes 3. The tens digit is hidden and the ones digit shows
        // row[3] of clock 0.
        assertEquals(View.GONE, activity.findViewById(R.id.ImageHour10).getVisibility());
        assertEquals(ThemeManager.clockResources[0][3], imageOf(activity.getWindow().getDecorView(), R.id.ImageHour01));
    }

    @Test
    public void dontShowAgainHidesTheWidgetHintForGood() {
        Activity activity = Robolectric.buildActivity(ClockKisekaeActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.LayoutHowToSetupBase).getVisibility());
        activity.findViewById(R.id.LayoutHowToSetup).performClick();
        View dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        ((ToggleButton) dialog.findViewById(R.id.ToggleNoDisplay)).setChecked(true);
        dialog.findViewById(R.id.ButtonClose).performClick();

        assertEquals(View.GONE, activity.findViewById(R.id.LayoutHowToSetupBase).getVisibility());
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        Activity again = Robolectric.buildActivity(ClockKisekaeActivity.class).setup().get();
        assertEquals(View.GONE, again.findViewById(R.id.LayoutHowToSetupBase).getVisibility());
    }
}
