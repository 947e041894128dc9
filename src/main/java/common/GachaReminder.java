/*
 * A single instance that the gacha screens call at fixed moments. Launch, screen open, miss and
 * hit only log an event under the "gacha" category. A spin logs nothing and instead books the
 * re-engagement alarm again through ReengagementAlarm.
 */
package common;

import android.content.Context;

import app.clock.theme.ReengagementAlarm;

/**
 * Reminds the user of the gacha: every spin moves the re-engagement push to 3 days later.
 */
public class GachaReminder {

    private static final GachaReminder instance = new GachaReminder();

    public static GachaReminder getInstance() {
        return instance;
    }

    public void onAppLaunch(Context context) {
        Analytics.getInstance().logEvent("gacha", "app_launch");
    }

    public void onActivityOpen() {
        Analytics.getInstance().logEvent("gacha", "activity_open");
    }

    public void onSpin(Context context) {
        ReengagementAlarm.scheduleReengagementAlarm(context);
    }

    public void onMiss(Context context) {
        Analytics.getInstance().logEvent("gacha", "miss");
    }

    public void onHit(Context context) {
        Analytics.getInstance().logEvent("gacha", "hit");
    }
}
