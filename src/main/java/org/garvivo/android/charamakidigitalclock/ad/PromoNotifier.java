package org.garvivo.android.charamakidigitalclock.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import common.AppUtils;
import common.Prefs;

import org.garvivo.android.charamakidigitalclock.R;

/**
 * promotion表示
 */
public class PromoNotifier {
    // 設定保持
    Prefs settings = null;

    /**
     * settings is shared with PromoCheckTask, which reads and writes its promotion keys through
     * this field.
     */
    public PromoNotifier() {
        settings = Prefs.getInstance();
    }

    final String fetchText(String url) {
        HttpURLConnection con = null;
        try {
            // A plain GET with no request body; any failure to open or connect returns null.
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setRequestMethod("GET");
            con.setDoInput(true);
            con.setDoOutput(false);
            con.connect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        try {
            // Reading happens in a second try so that the finally block's disconnect runs only
            // once a connection exists; a read failure also returns null.
            return readStream(con.getInputStream()).trim();
        } catch (IllegalStateException e) {
            return null;
        } catch (IOException e) {
            return null;
        } finally {
            con.disconnect();
        }
    }

    private static String readStream(InputStream is) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            while (true) {
                String line = reader.readLine();
                if (line == null)
                    break;
                // Every line, including the last, gets a trailing newline, which fetchText removes
                // with trim.
                sb.append(line + "\n");
            }
        } finally {
            // Closing the reader in finally also closes the underlying stream, even when a read
            // throws.
            reader.close();
        }
        return sb.toString();
    }

    static int parseIntOr(String s, int default_value) {
        try {
            // "12" gives 12, while "abc", "" or null give default_value.
            return Integer.parseInt(s);
        } catch (Exception e) {
            return default_value;
        }
    }

    final void showUpdateDialog(final Activity activity, String message, final String packageName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.app_name);
        builder.setIcon(R.drawable.ic_launcher);

        // バックで抜けない
        builder.setCancelable(false);

        builder.setMessage(message);

        // ローカライズ文字列
        String download;
        String cancel;

        // The button labels are chosen by AppUtils.isJapanese, the same test PromoCheckTask uses
        // to pick the message language.
        if (AppUtils.isJapanese()) {
            download = "ダウンロード";  // 日本語
            cancel = "キャンセル";  // 日本語
        } else {
            download = "Download";
            cancel = "Cancel";
        }

        builder.setPositiveButton(download, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // Opens the store page for packageName, with a referrer of "peron_" plus the
                    // app's referrer id.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + packageName + "&referrer=peron_"
                                    + AppUtils.getReferrerId(activity.getApplicationContext())));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    // 何もしない
                }
            }
        });

        // Cancel has no listener, so the dialog just closes; because the promotion id was already
        // saved, the promotion is not offered again.
        builder.setNegativeButton(cancel, null);

        builder.show();
    }

    // 一定回数起動されたら、promo情報を表示します
    public void checkPromotion(Activity activity) {
        PromoCheckTask task = new PromoCheckTask(this, activity);
        // Each call starts a new thread, because the network fetch must not run on the UI thread.
        new Thread(task).start();
    }
}
