/*
 * A Robolectric shadow for AppWidgetManager. It routes updateAppWidget by provider to the overload
 * that takes ids, using every id the shadow has bound for that provider, so each of those widgets
 * gets the views.
 */
package testing;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.widget.RemoteViews;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Robolectric's AppWidgetManager, plus the update of every widget of a provider that it lacks. */
@Implements(AppWidgetManager.class)
public class WidgetManagerShadow extends ShadowAppWidgetManager {

    @Implementation
    protected void updateAppWidget(ComponentName provider, RemoteViews views) {
        // If no widget of the provider is bound, the id array is empty and nothing is updated.
        updateAppWidget(getAppWidgetIds(provider), views);
    }
}
