/*
 * Sets and cancels one wake-up alarm, three days ahead, that broadcasts a re-engagement action to
 * the local push receiver.
 */
package app.clock.theme;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.garvivo.android.charamakidigitalclock.receiver.LocalPushAlarmReceiver;

import common.AlarmScheduler;

public class ReengagementAlarm {
    /**
     * 次回のローカルPUSHを3日後にAlarmマネージャーで予約する。
     */
	public static void scheduleReengagementAlarm(Context context) {
        // The delay of 259200000 ms is 3 × 24 × 60 × 60 × 1000, exactly 72 hours after this call.
        long currentTime = System.currentTimeMillis();

        // 3日後
        long nextTime = currentTime + 259200000L;

        // 予約
        AlarmScheduler scheduler = new AlarmScheduler(context);
        scheduler.set(AlarmManager.RTC_WAKEUP, nextTime, reengagementPendingIntent(context));
    }

    /**
     * 次回の再訪問処理を取り消す。
     */
    public static void cancelReengagementAlarm(Context context) {
        AlarmScheduler scheduler = new AlarmScheduler(context);
        scheduler.cancel(reengagementPendingIntent(context));
    }

    /**
     * 再訪問用ローカルPUSHのPendingIntentを返す
     */
    private static PendingIntent reengagementPendingIntent(Context context) {
        Intent intent = new Intent(context, LocalPushAlarmReceiver.class);
        // The action differs from the bonus check alarm, which uses the same receiver and request
        // code 0. So the two PendingIntents stay separate, and cancelling one leaves the other
        // armed.
        intent.setAction("org.garvivo.android.charamakidigitalclock.alarm.ALARM_LOCALPUSH");
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
