/*
 * Stateless static helpers for package checks, the locale, the referrer id, opening URLs and
 * screen measures. Each one reads from the given Context or Activity on every call.
 */
package common;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.TypedValue;

import java.util.Locale;

public class AppUtils {

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException for a package this app cannot find, and
            // that becomes false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isJapanese() {
        // Only the language code of the default locale is compared, so both ja_JP and ja count.
        return "ja".equals(Locale.getDefault().getLanguage());
    }

    // The last segment of the package name, e.g. "charamakidigitalclock".
    public static String getReferrerId(Context context) {
        String packageName = context.getPackageName();
        // When the name has no dot, lastIndexOf returns -1 and the +1 makes the whole name come
        // back.
        return packageName.substring(packageName.lastIndexOf(".") + 1);
    }

    // Nothing happens when no app can open the URL.
    public static void openUrl(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // 何もしない
        }
    }

    public static int getScreenWidth(Activity activity) {
        // The width is in physical pixels, not dp, taken from the current display metrics.
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, int dp) {
        // Scales by the display density and then truncates: 10 dp at density 2.625 is 26.25 and
        // comes back as 26.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }
}
