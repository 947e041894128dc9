/*
 * Handles the runtime and settings-screen steps for two permissions: posting notifications and
 * scheduling exact alarms. A caller can check the current state, request the notification
 * permission directly on Android 13 and later, or show an explanation dialog whose button opens
 * the matching settings screen. Each settings opener falls back to the app details screen when its
 * own screen cannot be started.
 */
package app.clock.theme;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import org.garvivo.android.charamakidigitalclock.R;

import common.AlarmScheduler;
import common.AppDialog;
import common.Analytics;

public class PermissionHelper {

    /**
     * Android標準の通知権限ダイアログを表示する
     */
    public static void requestNotificationPermission(Activity activity) {
        // 通知許可ダイアログを表示する最小API
        int minAPI = Build.VERSION_CODES.TIRAMISU;
        // POST_NOTIFICATIONS is a runtime permission only from Android 13, so nothing is requested
        // on earlier versions.
        if (Build.VERSION.SDK_INT < minAPI) {
            return;
        }
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives later through the activity's onRequestPermissionsResult with
            // request code 100; this method does not wait for the user.
            ActivityCompat.requestPermissions(activity,
            		new String[]{Manifest.permission.POST_NOTIFICATIONS},
            		100);//リクエストコード
        }
	}

    /**
     * 通知権限を持っているかどうかを調べる
     */
    public static boolean areNotificationsEnabled(Context context) {
		return NotificationManagerCompat.from(context).areNotificationsEnabled();
	}

    /**
     * アプリの通知設定画面を開く
     */
    public static void openNotificationSettings(Context context) {
		try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, "org.garvivo.android.charamakidigitalclock");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // NEW_TASK allows the start from a non-activity context, such as the application
            // context the dialog passes. If the screen cannot be started, the exception leads to
            // the app details screen instead.
            context.startActivity(intent);

        } catch (Exception e) {
            openAppSettings(context);
        }
	}

    /**
     * 権限許可ダイアログの表示
     */
    public static void showPermissionDialog(Activity activity, int permissionType) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        View dialogView = inflater.inflate(R.layout.dialog_request_permission, null);
        AppDialog dlg = new AppDialog(activity);
        dlg.setView(dialogView);

        // 権限の種類に応じた説明メッセージを設定
        TextView messageView = dialogView.findViewById(R.id.TextMessage);
        // Type 1 means notifications and 2 means exact alarms. Any other value keeps the layout's
        // default text, and the request button then only closes the dialog.
        if (permissionType == 1) {
        	messageView.setText(R.string.request_notification);
        } else if (permissionType == 2) {
        	messageView.setText(R.string.request_alarm_schedule);
        }

        dialogView.findViewById(R.id.ButtonClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.cancel();
			}
		});
        dialogView.findViewById(R.id.ButtonRequestPermission).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (permissionType == 1) {
					PermissionHelper.openNotificationSettings(activity.getApplicationContext());
				} else if (permissionType == 2) {
					PermissionHelper.openExactAlarmSettings(activity.getApplicationContext());
				}
				dlg.cancel();
			}
		});

        dlg.show();

        // The event is logged every time the dialog is shown, whatever its type and before the
        // user acts.
        Analytics.getInstance().logEvent("dialog", "request_permission");
	}

    /**
     * 正確なアラームを予約できるか確認する
     */
    public static boolean canScheduleExactAlarms(Activity activity) {
		return AlarmScheduler.canScheduleExact((AlarmManager)activity.getApplication().getSystemService(Context.ALARM_SERVICE));
	}

    /**
     * 正確なアラームの設定画面を開く
     */
    public static void openExactAlarmSettings(Context context) {
    	try {
            Intent intent = new Intent();
            // This action exists only from Android 12; where no screen handles it, starting it
            // throws, which routes to the app settings screen.
            intent.setAction(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

		} catch (Exception e) {
            openAppSettings(context);
        }
	}
    /**
     * アプリの設定画面を開く
     */
    public static void openAppSettings(Context context) {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (Exception e) {
            // Exceptions here are only printed and not passed on to the caller.
            e.printStackTrace();
        }
    }

}
