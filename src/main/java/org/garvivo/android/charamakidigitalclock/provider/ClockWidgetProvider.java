/*
 * On every widget update the provider redraws the widget views and starts MainService, which keeps
 * them ticking. When the last widget is removed, onDisabled stops that service.
 */
package org.garvivo.android.charamakidigitalclock.provider;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import app.clock.theme.WidgetUpdater;

import org.garvivo.android.charamakidigitalclock.service.MainService;

/**
 * The home-screen clock widget. MainService keeps it updated while any widget is placed.
 */
public class ClockWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdater.updateWidgetViews(context);

        Intent intent = new Intent(context, MainService.class);
        // Android 8 limits starting services from the background, so there the service is started
        // as a foreground service. MainService must then go to the foreground itself, which
        // ServiceHooks does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    @Override
    public void onDisabled(Context context) {
        context.stopService(new Intent(context, MainService.class));
    }
}
