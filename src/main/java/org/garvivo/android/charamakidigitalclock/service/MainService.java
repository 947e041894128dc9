/*
 * Unbound Android service that keeps the clock updater running for its own lifetime and exposes
 * its live instance through a static accessor. Creation notifies the hooks, then sets up, starts
 * and immediately updates the clock; destruction stops and tears it down in reverse order.
 */
package org.garvivo.android.charamakidigitalclock.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import org.garvivo.android.charamakidigitalclock.ClockUpdater;
import org.garvivo.android.charamakidigitalclock.ServiceHooks;

public class MainService extends Service {

    private static MainService sService = null;
    /**
     * Returns null until onCreate has run, and again once onDestroy has run.
     */
    public static MainService getInstance() {
        return sService;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service can only be started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the hooks run, so getInstance already returns this service during them.
        sService = this;
        ServiceHooks.onServiceCreate(getApplicationContext(), this);
        ClockUpdater.setUp(getApplicationContext());
        ClockUpdater.start(getApplicationContext());
        ClockUpdater.update(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared before the hooks run, so getInstance returns null during them.
        sService = null;
        ServiceHooks.onServiceDestroy(getApplicationContext(), this);
        ClockUpdater.stop(getApplicationContext());
        ClockUpdater.tearDown(getApplicationContext());
    }
}
