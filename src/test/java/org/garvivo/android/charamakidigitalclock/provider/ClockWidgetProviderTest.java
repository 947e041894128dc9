/*
 * Tests the home-screen clock widget through the shadow AppWidgetManager. Creating a widget draws
 * the selected clock's digit images for a fixed local hour, starts MainService and makes a tap
 * open ClockMainActivity. The disabled broadcast stops the service. TimerReceiver's UPDATE_WIDGET
 * broadcast redraws the widget and books the next alarm. MainService runs in the foreground, books
 * that alarm and listens for TIME_TICK, and undoes all three on destroy.
 */
package org.garvivo.android.charamakidigitalclock.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Views.imageOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.util.Calendar;
import java.util.TimeZone;

import app.clock.theme.ThemeManager;
import common.Prefs;
import org.garvivo.android.charamakidigitalclock.R;
import org.garvivo.android.charamakidigitalclock.activity.ClockMainActivity;
import org.garvivo.android.charamakidigitalclock.receiver.TimerReceiver;
import org.garvivo.android.charamakidigitalclock.service.MainService;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSettings;
import testing.Alarms;
import testing.AppTestRunner;
import testing.Views;

@RunWith(AppTestRunner.class)
public class ClockWidgetProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager widgets = AppWidgetManager.getInstance(app);
    /**
     * The zone from before Views.setLocalHour. It is null when a test keeps the default, so
     * nothing is restored then.
     */
    private TimeZone zone;

    @After
    public void restoreZone() {
        if (zone != null) {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void placedWidgetShowsTheSelectedClockStartsTheServiceAndOpensTheApp() {
        // On a 12-hour clock 22:00 becomes 10. The tens digit stays visible with row[1], and the
        // ones digit is row[0].
        zone = Views.setLocalHour(22);
        ShadowSettings.set24HourTimeFormat(false);
        Prefs.getInstance().setSelectedClock(1);
        int id = shadowOf(widgets).createWidget(ClockWidgetProvider.class, R.layout.widget_clock);
        int minute = Calendar.getInstance().get(Calendar.MINUTE);

        View widget = shadowOf(widgets).getViewFor(id);
        int[] row = ThemeManager.clockResources[1];
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ImageHour10).getVisibility());
        assertEquals(row[1], imageOf(widget, R.id.ImageHour10));
        assertEquals(row[0], imageOf(widget, R.id.ImageHour01));
        // The minute digits come from the current minute, split into tens and ones.
        assertEquals(row[minute / 10], imageOf(widget, R.id.ImageMinute10));
        assertEquals(row[minute % 10], imageOf(widget, R.id.ImageMinute01));
        assertEquals(row[12], imageOf(widget, R.id.ImageBackground));
        // Creating the widget starts MainService.
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        widget.findViewById(R.id.layout_widget).performClick();
        assertEquals(ClockMainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the last widget going stops the service
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setClass(app, ClockWidgetProvider.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void minuteAlarmRedrawsTheWidgetAndBooksTheNextMinute() {
        zone = Views.setLocalHour(9);
        ShadowSettings.set24HourTimeFormat(true);
        // The widget is created before clock 1 is selected, so only the redraw caused by the
        // broadcast can show row 1.
        int id = shadowOf(widgets).createWidget(ClockWidgetProvider.class, R.layout.widget_clock);
        Prefs.getInstance().setSelectedClock(1);

        app.sendBroadcast(new Intent("org.garvivo.android.charamakidigitalclock.alarm.UPDATE_WIDGET")
                .setClass(app, TimerReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        View widget = shadowOf(widgets).getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.ImageHour10).getVisibility());
        // On a 24-hour clock at 09:xx the tens digit stays visible with row[0], and the ones digit
        // is row[9].
        assertEquals(ThemeManager.clockResources[1][0], imageOf(widget, R.id.ImageHour10));
        assertEquals(ThemeManager.clockResources[1][9], imageOf(widget, R.id.ImageHour01));
        long delay = Alarms.find("UPDATE_WIDGET").triggerAtTime - System.currentTimeMillis();
        // The next UPDATE_WIDGET alarm must fire more than three seconds and at most one minute
        // from now.
        assertTrue(delay > 3000 && delay <= 60000);
    }

    @Test
    public void serviceKeepsTheWidgetTickingInTheForegroundUntilDestroyed() {
        int id = shadowOf(widgets).createWidget(ClockWidgetProvider.class, R.layout.widget_clock);
        ServiceController<MainService> controller = Robolectric.buildService(MainService.class).create();
        MainService service = controller.get();
        // The service starts in the foreground with a notification on "channel_id" and books the
        // widget alarm.
        assertEquals("channel_id", shadowOf(service).getLastForegroundNotification().getChannelId());
        assertTrue(Alarms.find("UPDATE_WIDGET") != null);

        Prefs.getInstance().setSelectedClock(1);
        // A TIME_TICK broadcast redraws the widget, which picks up the new selection's colon.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ThemeManager.clockResources[1][10], imageOf(shadowOf(widgets).getViewFor(id), R.id.ImageColon));

        // Destroying the service stops the foreground state, cancels the alarm and unregisters the
        // TIME_TICK receiver.
        controller.destroy();
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(Alarms.find("UPDATE_WIDGET"));
        assertFalse(shadowOf(app).hasReceiverForIntent(new Intent(Intent.ACTION_TIME_TICK)));
    }
}
