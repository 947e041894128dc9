/*
 * Draws the home-screen clock widget from image resources and keeps it ticking with one-shot
 * alarms sent to a timer receiver. scheduleWidgetUpdate arms the next alarm near the start of the
 * next minute, and updateWidgetViews draws the current time from the selected clock's resource
 * row. The install checks let callers skip work when no widget instance is placed. The alarm
 * PendingIntent is built the same way for setting and cancelling, so the two match.
 */
package app.clock.theme;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Calendar;

import org.garvivo.android.charamakidigitalclock.R;
import org.garvivo.android.charamakidigitalclock.activity.ClockMainActivity;
import org.garvivo.android.charamakidigitalclock.provider.ClockWidgetProvider;
import org.garvivo.android.charamakidigitalclock.receiver.TimerReceiver;

import common.AlarmScheduler;
import common.Prefs;

public class WidgetUpdater {

    /**
     * Request code 0, a fixed action and an explicit receiver make every call return an equal
     * PendingIntent, so cancelWidgetUpdate finds the alarm that scheduleWidgetUpdate set.
     */
    private static PendingIntent widgetPendingIntent(Context context) {
        Intent intent = new Intent(context, TimerReceiver.class);
        intent.setAction("org.garvivo.android.charamakidigitalclock.alarm.UPDATE_WIDGET");
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 次回のウィジェット更新をAlarmマネージャーで予約する。
     */
    public static void scheduleWidgetUpdate(Context context) {
        Calendar calendar = Calendar.getInstance();
        int second = calendar.get(Calendar.SECOND);
        // 次の分の始まりにアラームを設定
        // ただし5秒未満の場合は5秒後に設定する
        long delay = (60 - second) * 1000;
        // At 12:00:57.300 the delay is 3000, raised to 5000, so the alarm fires at 12:01:02.300.
        // At 12:00:20.750 the delay is 40000 and it fires at 12:01:00.750. The milliseconds carry
        // over because the base is the full current time.
        if (delay < 5000) {//5秒
            delay = 5000;
        }
        long nextTime = calendar.getTimeInMillis() + delay;
        AlarmScheduler scheduler = new AlarmScheduler(context);
        scheduler.set(AlarmManager.RTC_WAKEUP, nextTime, widgetPendingIntent(context));
    }

    /**
     * ウィジェットビューを更新して表示する
     */
    public static void updateWidgetViews(Context context) {

        // The selected clock picks a row of clockResources whose columns 0 to 9 are indexed
        // directly by digit value, so the digit 7 reads column 7.
        int clockId = Prefs.getInstance().getSelectedClock();//clockIdの設定

        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_clock);

        Calendar calendar = Calendar.getInstance();
        //時分の取得ここから
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        //時分の取得ここまで
        if (Prefs.getInstance().is24HourFormat()) {
            //24時間表示のデジタルクロック
            remoteViews.setViewVisibility(R.id.ImageHour10, View.VISIBLE);//Widgetの24時間表示ここから
            // In 24-hour mode the tens digit is always shown, so 9:05 renders as 09:05.
            remoteViews.setImageViewResource(R.id.ImageHour10, ThemeManager.clockResources[clockId][hour / 10]);
            remoteViews.setImageViewResource(R.id.ImageHour01, ThemeManager.clockResources[clockId][hour % 10]);//Widgetの24時間表示ここまで
        } else {//12時間表示のデジタルクロック
            // hour % 12 maps 13 to 1 and 22 to 10, and gives 0 at 0 and 12 o'clock. Below 10 the
            // tens image is hidden, so 13:05 shows as 1:05.
            int hour12Format = hour % 12;//Widgetの12時間表示ここから
            if (hour12Format < 10) {
                remoteViews.setViewVisibility(R.id.ImageHour10, View.GONE);
            } else {
                remoteViews.setViewVisibility(R.id.ImageHour10, View.VISIBLE);
            }
            remoteViews.setImageViewResource(R.id.ImageHour10, ThemeManager.clockResources[clockId][hour12Format / 10]);
            remoteViews.setImageViewResource(R.id.ImageHour01, ThemeManager.clockResources[clockId][hour12Format % 10]);//Widgetの12時間表示ここまで
        }
        remoteViews.setImageViewResource(R.id.ImageLeft , ThemeManager.clockResources[clockId][13]);//ウィジェット時計左の画像
        // コロン
        remoteViews.setImageViewResource(R.id.ImageColon, ThemeManager.clockResources[clockId][10]);

        remoteViews.setImageViewResource(R.id.ImageMinute10, ThemeManager.clockResources[clockId][minute / 10]);//ウィジェット時間分の10の位
        remoteViews.setImageViewResource(R.id.ImageMinute01, ThemeManager.clockResources[clockId][minute % 10]);//ウィジェット時間分の1の位

        remoteViews.setImageViewResource(R.id.ImageRight, ThemeManager.clockResources[clockId][14]);//ウィジェット時計右の画像
        remoteViews.setImageViewResource(R.id.ImageBackground, ThemeManager.clockResources[clockId][12]);//ウィジェットの背景

        //リスナーをセット
        Intent intent = new Intent(context, ClockMainActivity.class);
        // A tap anywhere on the widget root opens ClockMainActivity. Without an update flag, an
        // equal PendingIntent that already exists is reused as it is.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        // PendingIntentのセット
        remoteViews.setOnClickPendingIntent(R.id.layout_widget, pendingIntent);
        //ウィジェットを更新
    	AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, ClockWidgetProvider.class);
        widgetManager.updateAppWidget(componentName, remoteViews);//このプロバイダのすべてのウィジェットを更新する
    }

    /**
     * ウィジェットが置かれている場合は表示内容を更新する
     */
    public static void updateWidgetIfInstalled(Context context) {
    	AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        ComponentName componentName = new ComponentName(context, ClockWidgetProvider.class);
        int[] ids = widgetManager.getAppWidgetIds(componentName);
        // When no instance is placed, the views are not built at all.
        if (ids == null || ids.length <= 0) {
            return;
        }
        updateWidgetViews(context);
    }

    /**
     * ウィジェットが置かれているかどうかを取得
     */
    public static boolean hasWidgetInstalled(Context context) {
        ComponentName componentName = new ComponentName(context, ClockWidgetProvider.class);
    	AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] ids = widgetManager.getAppWidgetIds(componentName);
        //ウィジェットがこのプロバイダのインスタンスを持っているかどうかを判断する
        if (ids != null && ids.length > 0) {//既存のウィジェットインスタンス
            return true;
        }
        return false;
    }

    /**
     * Cancels only the pending one-shot update; placed widgets keep their last drawn time.
     */
    public static void cancelWidgetUpdate(Context context) {
        AlarmScheduler scheduler = new AlarmScheduler(context);
        scheduler.cancel(widgetPendingIntent(context));
    }
}
