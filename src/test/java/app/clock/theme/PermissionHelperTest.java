/*
 * Checks the permission helpers against Robolectric shadows. It covers the notification permission
 * request, the two explanation dialogs and the settings screens they open, and whether the
 * re-engagement alarm is booked exact. It also checks that the upgrade notice closes only through
 * its button.
 */
package app.clock.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.garvivo.android.charamakidigitalclock.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import testing.Alarms;
import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class PermissionHelperTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void notificationPermissionIsAskedOnlyWhileMissing() {
        PermissionHelper.requestNotificationPermission(activity);
        // The helper asks with request code 100 while the permission is not granted.
        assertEquals(100, shadowOf(activity).getLastRequestedPermission().requestCode);

        Activity granted = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission is granted at application level before the call, so the helper finds it
        // held and asks nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        PermissionHelper.requestNotificationPermission(granted);
        assertNull(shadowOf(granted).getLastRequestedPermission());
    }

    @Test
    public void explanationDialogOpensTheSettingsOfItsType() {
        String[] actions = {Settings.ACTION_APP_NOTIFICATION_SETTINGS, Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM};
        int[] messages = {R.string.request_notification, R.string.request_alarm_schedule};
        // Type 1 is the notification dialog and type 2 the exact-alarm dialog; both arrays are
        // indexed by type - 1.
        for (int type = 1; type <= 2; type++) {
            PermissionHelper.showPermissionDialog(activity, type);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            View content = shadowOf(dialog).getView();
            assertEquals(activity.getString(messages[type - 1]),
                    ((TextView) content.findViewById(R.id.TextMessage)).getText().toString());
            // The button must open that type's settings screen and also close the dialog.
            content.findViewById(R.id.ButtonRequestPermission).performClick();
            assertEquals(actions[type - 1],
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
            assertFalse(dialog.isShowing());
        }
        // Each dialog logs one "request_permission" event under the "dialog" category, which makes
        // two lines in all.
        assertEquals(2, ShadowLog.getLogsForTag("Analytics").stream()
                .filter(log -> log.msg.equals("dialog: request_permission")).count());
    }

    @Test
    public void alarmsAreExactOnlyWhenTheSystemAllows() {
        // The shadow starts with exact alarms not allowed, so the alarm is booked with an inexact
        // window.
        assertFalse(PermissionHelper.canScheduleExactAlarms(activity));
        ReengagementAlarm.scheduleReengagementAlarm(activity);
        assertNotEquals(ShadowAlarmManager.WINDOW_EXACT, Alarms.find("ALARM_LOCALPUSH").getWindowLengthMs());

        // This sets static shadow state; once exact alarms are allowed, the same booking comes out
        // exact.
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        assertTrue(PermissionHelper.canScheduleExactAlarms(activity));
        ReengagementAlarm.scheduleReengagementAlarm(activity);
        assertEquals(ShadowAlarmManager.WINDOW_EXACT, Alarms.find("ALARM_LOCALPUSH").getWindowLengthMs());
    }

    @Test
    public void upgradeNoticeClosesOnlyWithItsButton() {
        UpgradeDialog.showUpgradeDialog(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Not cancelable, so back or a tap outside cannot close it.
        assertFalse(shadowOf(dialog).isCancelable());
        shadowOf(dialog).getView().findViewById(R.id.ButtonClose).performClick();
        assertFalse(dialog.isShowing());
    }
}
