/*
 * Helpers for view tests. Two read back which drawable resource a view was given, using the
 * Robolectric shadow's created-from resource id. One moves the default time zone so the clocks see
 * a chosen hour.
 */
package testing;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** What a view shows, and the local hour the clocks read. */
public final class Views {

    public static int imageOf(View root, int id) {
        // The view under the id must be an ImageView, or the cast throws.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    public static int backgroundOf(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Moves the default time zone so that the local hour is the given one; returns the old zone. */
    public static TimeZone setLocalHour(int hour) {
        TimeZone old = TimeZone.getDefault();
        // The UTC hour is read at call time, so the shift is right only for the hour in which it
        // is made.
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // For example, UTC hour 22 and wanted hour 7 give an offset of −15 h. Callers restore the
        // zone by passing the returned one to TimeZone.setDefault.
        TimeZone.setDefault(new SimpleTimeZone((hour - utcHour) * 3600000, "test"));
        return old;
    }
}
