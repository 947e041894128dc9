/*
 * A single process-wide instance turns each event into one info line under the "Analytics" log
 * tag, formatted "category: name", e.g. "gacha: hit".
 */
package common;

import android.content.Context;
import android.util.Log;

/**
 * No analytics service is reachable, so events are written to the Android log.
 */
public class Analytics {

    private static final Analytics instance = new Analytics();

    private Context context = null;

    public static Analytics getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void logEvent(String category, String name) {
        Log.i("Analytics", category + ": " + name);
    }
}
