/*
 * Decides on a background thread whether to show a promotion dialog for another app. The first
 * three runs only count launches. Later runs fetch a promotion text at most once per day, cache it
 * in Prefs and parse it. When a new promotion names a package that is not installed, message and
 * url are filled in and a PromoShowTask is posted to the UI thread to show the dialog.
 */
package org.garvivo.android.charamakidigitalclock.ad;

import android.app.Activity;
import android.text.TextUtils;

import common.AppUtils;
import common.Prefs;
import common.UiThread;

class PromoCheckTask implements Runnable {
    final PromoNotifier notifier;
    final Activity activity;
    /**
     * message and url start empty and are filled in by parsePromo before PromoShowTask reads them.
     */
    String message;
    String url;

    PromoCheckTask(PromoNotifier notifier, Activity activity) {
        this.notifier = notifier;
        this.activity = activity;
        message = "";
        url = "";
    }

    private boolean parsePromo(String config_src, Activity activity) {
        if (config_src == null) return false;
        // Fields are split on "###", and anything other than exactly six fields, including an
        // empty cache, is rejected; fields 2 and 3 are not read.
        String[] ss = TextUtils.split(config_src, "###");
        // [0]ID [1]パッケージ名 [4]日本語メッセージ [5]英語メッセージ
        if (ss == null || ss.length != 6) {
            return false;
        }

        // A non-numeric id becomes -1 and never exceeds the stored id, which starts at 0.
        int peron_id = PromoNotifier.parseIntOr(ss[0], -1);
        if (peron_id > notifier.settings.getInt("pref_peroned_id", 0)) {
            // The id is stored before the install check, so each promotion id is handled at most
            // once, even when its app is already installed.
            notifier.settings.putInt("pref_peroned_id", peron_id);
            if (!AppUtils.isPackageInstalled(activity, ss[1])) {
                if (AppUtils.isJapanese()) {
                    message = ss[4];
                } else {
                    message = ss[5];
                }
                // url holds the package name, and showUpdateDialog builds the store link from it.
                url = ss[1];
                return true;
            }
        }
        return false;
    }

    // バックグランドのタスク
    @Override
    public void run() {
        Prefs settings = notifier.settings;
        boolean shouldShow = false;
        int count = settings.getInt("pref_peron_launch_count", 0);
        // The first three launches are only counted (0 → 1 → 2 → 3) with no promotion check; the
        // fourth and later runs reach the fetch.
        if (count < 3) {
            ++count;
            settings.putInt("pref_peron_launch_count", count);
        } else {
            long lastFetchTime = notifier.settings.getLong("pref_peron_get_time", 0);
            long now = System.currentTimeMillis();
            // The difference is absolute, so a clock that was set back still triggers a fetch once
            // the gap exceeds one day.
            long delta = Math.abs(lastFetchTime - now);
            // 86,400,000 ms, one day.
            final long fresh_delta = 1000 * 60 * 60 * 24;
            String config_src;
            if (delta > fresh_delta) {
                settings.putLong("pref_peron_get_time", now);
                String packagename = activity.getPackageName();
                // The file name is the part of the package name after its last dot, plus ".txt".
                String basename = packagename.substring(packagename.lastIndexOf(".") + 1);
                String peron_url = "https://notice.example/lite/notification_ad/" + basename + ".txt";

                // fetchText returns null on any network failure, and parsePromo returns false for
                // null.
                config_src = notifier.fetchText(peron_url);
                notifier.settings.putString("pref_peron", config_src);
            } else {
                config_src = settings.getString("pref_peron", "");
            }

            shouldShow = parsePromo(config_src, activity);
        }
        // UIスレッドでの表示
        if (shouldShow) {
            UiThread.post(new PromoShowTask(this));
        }
    }
}
