/*
 * Builds and posts the app's notifications on two channels. A plain local-push message goes under
 * id 3 on the default channel, and a bonus clock or wallpaper notification goes under id 300 on
 * the high-importance channel. On Android 8.0 and later the channels must exist before anything is
 * posted. The bonus path picks a layout by API level and by single or four-image pattern, fills
 * the image views from the resource ids it receives, and attaches an activity PendingIntent that
 * carries the bonus type and pattern as extras.
 */
package app.clock.theme;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import java.util.List;

import org.garvivo.android.charamakidigitalclock.R;
import org.garvivo.android.charamakidigitalclock.activity.ClockMainActivity;

public class NotificationHelper {
    /**
     * ローカルプッシュ通知がある場合、削除する
     */
    public static void cancelLocalPushNotification(Context context) {
        final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes only id 3, the plain local push; a bonus notification posted under 300 stays.
        manager.cancel(3);
    }

    /**
     * Android 8.0 以上の場合、通知のチャンネルを設定する
     */
    public static void createNotificationChannels(Context context) {
        // Channels do not exist before Android 8.0; there the builder's priority setting applies
        // instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // 通常の通知
        NotificationChannel channel = new NotificationChannel("channel_id",
                context.getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT); // 重要度の指定
        // Both channels are silent, with no vibration or lights. They differ only in name and
        // importance: default here, and high for the bonus channel so it can appear as a heads-up
        // notification.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        //↑ロック画面での表示
        channel.enableVibration(false); //バイブレーションを無効
        channel.enableLights(false); //ライトを無効
        channel.setSound(null, null);//音を鳴らさない
        channel.setShowBadge(true);//アイコンにバッジを表示する

        // ボーナス通知 重要度高
        NotificationChannel channelBonus = new NotificationChannel("channel_id_bonus",
            context.getString(R.string.notification_channel_name_bonus), NotificationManager.IMPORTANCE_HIGH);
        channelBonus.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        channelBonus.enableVibration(false);
        channelBonus.enableLights(false);
        channelBonus.setSound(null, null);

        channelBonus.setShowBadge(true);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // The ids channel_id and channel_id_bonus must match the ids the builders below pass. Once
        // a channel exists, creating it again does not reset the user's settings for it.
        manager.createNotificationChannel(channel);
        manager.createNotificationChannel(channelBonus);
    }

    /**
     * ローカルプッシュ(ボーナスガチャなど)を表示する
     */
    public static void showLocalPushNotification(Context context) {
        Intent intent = new Intent(context, ClockMainActivity.class);
        intent.setAction("action_local_push");
        // Request code 0 is shared with the bonus PendingIntent, but the different action keeps
        // the two apart. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with this action.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        // 通知メッセージ
        final String message = context.getString(R.string.local_push_message);

        // 通知の生成
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_id");
        builder.setContentIntent(pendingIntent); // タップ時のPendingIntent
        builder.setContentTitle(message); // タイトル
        builder.setTicker(message); // ティッカー
        builder.setContentText(context.getString(R.string.local_push_message_text)); // 本文
        builder.setAutoCancel(true); // タップで消す
        builder.setWhen(System.currentTimeMillis()); // 通知時刻
        // PRIORITY_MAX matters only below Android 8.0; on later versions the channel importance
        // decides.
        builder.setPriority(NotificationCompat.PRIORITY_MAX); // 優先度
        builder.setSmallIcon(R.drawable.img_gacha_notification); // 小アイコン
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)); // 大アイコン
        Notification notification = builder.build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting under id 3 replaces any earlier local push that is still shown.
        manager.notify(3, notification);
    }

    /**
     * ボーナス時計/壁紙を表示する
     */
    public static void showBonusNotification(
            Context context, String action, int titleResId, int textResId,
            List<Integer> stampIdList, int bonusType, boolean isSinglePushPattern){

        Intent intent = new Intent(context, ClockMainActivity.class);
        // The caller supplies the action, so each distinct action gets its own PendingIntent. A
        // repeated call with the same action cancels the earlier one, so a tap always delivers the
        // latest extras.
        intent.setAction(action);
        // タップしたときに開く画面に渡す情報
        intent.putExtra("extra_key_bonus_type", bonusType);
        intent.putExtra("extra_key_is_single", isSinglePushPattern);
        // CLEAR_TOP removes any activities that sit above an existing ClockMainActivity in its
        // task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, //0:リクエストコード0
                intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_CANCEL_CURRENT);

        // 通知の生成
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "channel_id_bonus");
        builder.setSmallIcon(R.drawable.img_upgrade_notification); // 小アイコン
        builder.setContentIntent(pendingIntent);//PendingIntentをセットする
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher)); // 大アイコン
        builder.setAutoCancel(true); // タップで消す
        builder.setPriority(NotificationCompat.PRIORITY_MAX); // 優先度
        // The timestamp is fixed at 0 instead of the time of posting.
        builder.setWhen(0L); // 通知時刻

        Notification notification = null;

        // From Android 12 the notification gets separate collapsed and expanded layouts. The
        // collapsed one receives only the title and images, and the expanded one adds the body
        // text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Android 12以降の場合
            // 折りたたみ時と展開時のビューをそれぞれ生成する

            // 折りたたみ部分のRemoteViews生成
            RemoteViews remoteViews;
            RemoteViews remoteViewsBig;
            // The single pattern reads only the first image id. The four-image pattern needs at
            // least four entries, or get throws IndexOutOfBoundsException.
            if(isSinglePushPattern){
                // 1枚通知のパターン
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_1bonus_push_collapsed);
                remoteViews.setImageViewResource(R.id.ImageStamp01, stampIdList.get(0));
                remoteViews.setTextViewText(R.id.TextTitle, context.getString(titleResId));

                //開いたときのビュー生成
                remoteViewsBig = new RemoteViews(context.getPackageName(), R.layout.notification_1bonus_push_expanded);
                remoteViewsBig.setImageViewResource(R.id.ImageStamp01, stampIdList.get(0));
                remoteViewsBig.setTextViewText(R.id.TextTitle, context.getString(titleResId));
                remoteViewsBig.setTextViewText(R.id.TextText, context.getString(textResId));
            } else {
                // 4枚の通知パターン
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_4bonus_push_collapsed);
                remoteViews.setImageViewResource(R.id.ImageStamp01, stampIdList.get(0));
                remoteViews.setImageViewResource(R.id.ImageStamp02, stampIdList.get(1));
                remoteViews.setImageViewResource(R.id.ImageStamp03, stampIdList.get(2));
                remoteViews.setImageViewResource(R.id.ImageStamp04, stampIdList.get(3));
                remoteViews.setTextViewText(R.id.TextTitle, context.getString(titleResId));

                remoteViewsBig = new RemoteViews(context.getPackageName(), R.layout.notification_4bonus_push_expanded);
                remoteViewsBig.setImageViewResource(R.id.ImageStamp01, stampIdList.get(0));
                remoteViewsBig.setImageViewResource(R.id.ImageStamp02, stampIdList.get(1));
                remoteViewsBig.setImageViewResource(R.id.ImageStamp03, stampIdList.get(2));
                remoteViewsBig.setImageViewResource(R.id.ImageStamp04, stampIdList.get(3));
                remoteViewsBig.setTextViewText(R.id.TextTitle, context.getString(titleResId));
                remoteViewsBig.setTextViewText(R.id.TextText, context.getString(textResId));
            }

            builder.setCustomBigContentView(remoteViewsBig); // 展開時のビュー
            builder.setCustomContentView(remoteViews); // 折りたたみ時のビュー
            notification = builder.build();

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Every bonus notification uses id 300, so a new one replaces the previous one.
            manager.notify(300, notification);

        } else {
        	// Android 12 より前のAndroid
            RemoteViews remoteViews;
            // Before Android 12 a single RemoteViews is the only custom view, filled with both
            // title and text for either pattern.
            if (isSinglePushPattern) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_1bonus_push);
                remoteViews.setImageViewResource(R.id.ImageStamp01, stampIdList.get(0));
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_4bonus_push);
                remoteViews.setImageViewResource(R.id.ImageStamp01, stampIdList.get(0));
                remoteViews.setImageViewResource(R.id.ImageStamp02, stampIdList.get(1));
                remoteViews.setImageViewResource(R.id.ImageStamp03, stampIdList.get(2));
                remoteViews.setImageViewResource(R.id.ImageStamp04, stampIdList.get(3));
            }

            remoteViews.setTextViewText(R.id.TextTitle, context.getString(titleResId));
            remoteViews.setTextViewText(R.id.TextText, context.getString(textResId));

            // This range covers API 24 to 26, so 8.1 takes the else branch. setCustomBigContentView
            // sets the expanded view and setCustomContentView the collapsed one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
                // Android 7.0 〜 8.0 の場合
                builder.setCustomBigContentView(remoteViews);
            } else {
                // それ以外の場合
                builder.setCustomContentView(remoteViews);
            }

            notification = builder.build();

            // Below Android 7.0 the same view is also written to the legacy bigContentView field
            // after build, so it appears in the expanded state as well.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                notification.bigContentView = remoteViews;
            }

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(300, notification);
        }
    }
}
