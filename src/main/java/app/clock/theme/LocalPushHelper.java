/*
 * Runs a stepwise bonus local push. Each check compares the time since first launch with the next
 * stamp day, advances the stamp day stored in Prefs, shows a clock or wallpaper bonus
 * notification, and re-arms a one-day alarm. The stored stamp day is the only progress state, so
 * checkLocalPush is meant to run again and again through that alarm chain. The four drawn ids are
 * saved as a comma-joined string, which loadBonusStamps reads back, and each analytics event is
 * tagged with the stamp day.
 */
package app.clock.theme;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.List;

import org.garvivo.android.charamakidigitalclock.R;
import org.garvivo.android.charamakidigitalclock.receiver.LocalPushAlarmReceiver;

import common.AlarmScheduler;
import common.Analytics;
import common.Prefs;

public class LocalPushHelper {
    /**
     * ローカルプッシュ(ボーナスガチャなど)を表示する。
     */
	public static void checkLocalPush(Context context) {

        // The pending check is cancelled up front and re-armed only at the end, so each call
        // leaves at most one alarm pending for this receiver.
        cancelLocalPush(context);
        int stampDays = Prefs.getInstance().getStampDays();

        if (stampDays == 0) {//刻印日=初期値
            //1日目のローカルPUSHは1回のみ
            Prefs.getInstance().setStampDays(1); //刻印日=1，3，7，14，28，以降は前回の刻印日+15
            // Bonus type 1 draws clocks and 2 draws wallpapers, and false selects the four-image
            // layout.
            showBonusNotification(context, R.string.notification_1day_title, R.string.notification_1day_text, 1, false);
        } else if (stampDays == 1) {//刻印日=1
            // Elapsed time is measured from the first launch, so each stamp day counts days since
            // then.
            if(hasElapsedDays(3)) {//前回から3日経過
                // The stamp day is stored before the notification is built, so
                // logNotificationShown reports the new day (3 here). The day also advances when
                // the draw returns null and nothing is shown.
                Prefs.getInstance().setStampDays(3); //刻印日=3
                //ローカルPUSH表示
                showBonusNotification(context, R.string.notification_local_push_title, R.string.notification_local_push_text, 2, false);
            }
        } else if (stampDays == 3) {//刻印日=3
            if(hasElapsedDays(7)) {
                Prefs.getInstance().setStampDays(7); //刻印日=7
                showBonusNotification(context, R.string.notification_local_push_title, R.string.notification_local_push_text, 1, false);
            }
        } else if (stampDays == 7) {//刻印日=7
            if(hasElapsedDays(14)) {
                Prefs.getInstance().setStampDays(14); //刻印日=14
                showBonusNotification(context, R.string.notification_local_push_title, R.string.notification_local_push_text, 2, false);
            }
        } else if (stampDays == 14) {//刻印日=14
            if(hasElapsedDays(28)) {
                Prefs.getInstance().setStampDays(28); //刻印日=28
                showBonusNotification(context, R.string.notification_local_push_title, R.string.notification_local_push_text, 1, false);
            }
        } else {
            // 想定外の刻印日の場合は次回の予約もしない
            if (stampDays < 28) {
                return;
            }
            // After day 28 each step is 15 days: 28 moves to 43, then 58, 73 and so on, each
            // compared with the days elapsed since first launch.
            int days = stampDays + 15;//刻印日+15
            if(hasElapsedDays(days)) {
                Prefs.getInstance().setStampDays(days); //刻印日=現在の刻印日+15
                // The parity of the old stamp day alternates the reward. 28 is even, so the push
                // at 43 shows a clock; 43 is odd, so the push at 58 shows a wallpaper. This phase
                // always uses the single-image layout.
                if(stampDays % 2 == 0){ //刻印日が偶数
                    showBonusNotification(context, R.string.notification_local_push_title, R.string.notification_local_push_text, 1, true);
                } else {
                    showBonusNotification(context, R.string.notification_local_push_title, R.string.notification_local_push_text, 2, true);
                }

            }

        }

        //次回のローカルPUSH予約
        scheduleNextCheck(context);
    }

    /**
     * Returns whether at least checkDays spans of 24 hours separate now from the stored
     * first-launch time. For example, a first launch 3 days and 1 hour ago passes checkDays 3 but
     * not 7.
     */
    private static boolean hasElapsedDays(int checkDays) {
        long firstLaunchTime = Prefs.getInstance().getFirstLaunchTime();
        // Math.abs means a first-launch time in the future also counts once it is far enough away.
        long diff = Math.abs(System.currentTimeMillis() - firstLaunchTime);

        // DAY_IN_MILLIS is a long, so the product stays in long arithmetic. For example, 28 days
        // is 2,419,200,000 ms, which would overflow an int.
        return diff >= checkDays * DateUtils.DAY_IN_MILLIS;//1日(24時間)
    }

    /**
     * ローカルプッシュ(ボーナスガチャ)のPendingIntentを返す
     */
    public static PendingIntent localPushPendingIntent(Context context) {
        Intent intent = new Intent(context, LocalPushAlarmReceiver.class);
        // The action keeps this intent distinct from the re-engagement alarm, which targets the
        // same receiver with the same request code.
        intent.setAction("org.garvivo.android.charamakidigitalclock.alarm.BOUNS_NOTIFICATION");
        intent.setPackage(context.getPackageName());
        // Request code 0, an explicit receiver and FLAG_UPDATE_CURRENT make every call return a
        // PendingIntent equal to earlier ones, which is what lets cancelLocalPush match the alarm
        // set by scheduleNextCheck.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 次回のローカルPUSHチェックをAlarmマネージャーで予約する。
     */
    public static void scheduleNextCheck(Context context) {
        // The next check is a fixed 24 hours after this call, not a calendar boundary.
        long currentTime = System.currentTimeMillis();

        // 1日(24時間)後
        long nextTime = currentTime + DateUtils.DAY_IN_MILLIS;

        // 予約
        AlarmScheduler scheduler = new AlarmScheduler(context);
        scheduler.set(AlarmManager.RTC_WAKEUP, nextTime, localPushPendingIntent(context));
    }

    /**
     * ローカルプッシュの次回のチェック処理を取り消す。
     */
    public static void cancelLocalPush(Context context) {
        AlarmScheduler scheduler = new AlarmScheduler(context);
        scheduler.cancel(localPushPendingIntent(context));
    }

    /**
     * ローカルプッシュの次回のチェックを再予約する。
     */
    public static void refreshLocalPush(Context context) {
        cancelLocalPush(context);
        scheduleNextCheck(context);
    }

    /**
     * ローカルプッシュ(ボーナスガチャ)を表示する。
     */
    private static void showBonusNotification(
            Context context, int titleResId, int textResId, int bonusType, boolean isSinglePushPattern) {

        // 通知画像に表示するIDリストを生成する
        List<Integer> idList;
        ThemeManager themeManager = ThemeManager.getInstance();
        // Any bonusType other than 1 is treated as wallpaper.
        if (bonusType == 1) {
            idList = themeManager.randomClockChoices();//ボーナスガチャ用の時計の抽選リストを作成する。
        } else {
            idList = themeManager.randomWallpaperChoices();//ボーナスガチャ用の壁紙の抽選リストを作成する。
        }
        // A null draw ends the method before anything is saved or shown, so the stamps saved
        // earlier stay in Prefs.
        if (idList == null) {
            return;
        }

        // 生成したIDリストを保存しておく
        saveBonusStamps(idList);

        //ローカルPUSHで表示するイメージ
    	List<Integer> imageIdList =  new ArrayList<>();
        if (bonusType == 1) {//1は時計
            // The drawn list must hold at least four ids, and only the first four are shown.
            // Column 11 of a clock row and column 2 of a wallpaper row give the image resource
            // placed in the notification.
            imageIdList.add(ThemeManager.clockResources[idList.get(0)][11]);
            imageIdList.add(ThemeManager.clockResources[idList.get(1)][11]);
            imageIdList.add(ThemeManager.clockResources[idList.get(2)][11]);
            imageIdList.add(ThemeManager.clockResources[idList.get(3)][11]);
        } else {
            imageIdList.add(ThemeManager.wallpaperResources[idList.get(0)][2]);
            imageIdList.add(ThemeManager.wallpaperResources[idList.get(1)][2]);
            imageIdList.add(ThemeManager.wallpaperResources[idList.get(2)][2]);
            imageIdList.add(ThemeManager.wallpaperResources[idList.get(3)][2]);
        }



        // 通知を表示する
        NotificationHelper.showBonusNotification(context, "action_local_push_bouns", titleResId, textResId, imageIdList, bonusType, isSinglePushPattern);

        // アナリティクス送信
        logNotificationShown(Prefs.getInstance().getStampDays());
    }

    /**
     * Joins the ids with commas in list order and overwrites the stamps saved earlier; for
     * example, [3, 7, 12, 5] becomes 3,7,12,5.
     */
    private static void saveBonusStamps(List<Integer> idList) {
        final int listSize = idList.size();
        StringBuilder savedBonusStamps = new StringBuilder();
        for (int i = 0; i < listSize; i++) {
            savedBonusStamps.append(idList.get(i));
            if (i != listSize - 1) {
                savedBonusStamps.append(",");
            }
        }
        Prefs.getInstance().setBonusStamps(savedBonusStamps.toString());
    }

    /**
     * Builds the list only when the saved string splits into exactly four parts. Any other count,
     * or any non-numeric part, returns null instead of a partial list, so callers must handle
     * null.
     */
    public static List<Integer> loadBonusStamps() {
        List<Integer> idList = new ArrayList<>();
        String[] ids = Prefs.getInstance().getBonusStamps().split(",");
        if (ids.length == 4) { //保存されているIDは4つ
            for (int i = 0; i < 4; i++) {
                try {
                    idList.add(Integer.parseInt(ids[i]));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        } else {
            return null;
        }
        return idList;
    }

    /**
     * ローカルプッシュ(ボーナスガチャ)を表示したことのアナリティクス送信
     */
    public static void logNotificationShown(int stampDays) {
        // The label carries the stamp day, for example local_push_43, the same tag logDialogShown
        // uses under its dialog category.
        Analytics.getInstance().logEvent("notification", "local_push_" + stampDays);
    }

    /**
     * ローカルプッシュのダイアログを表示したことのアナリティクス送信
     */
    public static void logDialogShown(int stampDays) {
        Analytics.getInstance().logEvent("dialog", "local_push_" + stampDays);
    }
}
