/*
 * Tests the promotion check. PromoCheckTask runs synchronously with a PromoNotifier and an
 * activity. It counts launches in "pref_peron_launch_count" and only acts after three launches. It
 * then uses the notice cached in "pref_peron" while it is less than a day old. A notice is split
 * on "###" into an id, a package, two further fields, a Japanese message and an English message. A
 * dialog appears only when the id is above "pref_peroned_id" and the package is not installed.
 * fetchText is tested against a local HTTP server.
 */
package org.garvivo.android.charamakidigitalclock.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import common.Prefs;
import org.garvivo.android.charamakidigitalclock.activity.ClockInfoActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class PromoNotifierTest {
    /**
     * The default locale is captured when the test is constructed, so it can be restored after
     * tests that change it.
     */
    private final Locale locale = Locale.getDefault();
    private final Prefs prefs = Prefs.getInstance();
    private final PromoNotifier notifier = new PromoNotifier();
    /**
     * JUnit builds a new instance for each test, so every test gets its own activity for dialogs
     * and started intents.
     */
    private final Activity activity = Robolectric.buildActivity(ClockInfoActivity.class).setup().get();

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Runs the check on a notice fetched less than a day ago; returns the dialog it shows, if any. */
    private AlertDialog checkCached(String notice) {
        // A count of 3 passes the first-launches threshold. A fetch time one minute ago keeps the
        // cache fresh, so no network call is made.
        prefs.putInt("pref_peron_launch_count", 3);
        prefs.putLong("pref_peron_get_time", System.currentTimeMillis() - 60000);
        prefs.putString("pref_peron", notice);
        // The reset stops a dialog left from an earlier call being returned as this call's result.
        ShadowAlertDialog.reset();
        new PromoCheckTask(notifier, activity).run();
        // The dialog is posted to the main looper, so it exists only after idling.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void firstThreeLaunchesOnlyCount() {
        // Each of the first three runs only raises the count. The fetch time stays 0, which shows
        // nothing was fetched.
        for (int i = 1; i <= 3; i++) {
            new PromoCheckTask(notifier, activity).run();
            assertEquals(i, prefs.getInt("pref_peron_launch_count", 0));
        }
        assertEquals(0, prefs.getLong("pref_peron_get_time", 0));
    }

    @Test
    public void newNoticeForAMissingAppShowsTheDownloadDialogWithReferrer() {
        Locale.setDefault(Locale.JAPAN);
        // With the locale set to Japan, the dialog shows the fifth field.
        AlertDialog dialog = checkCached("5###com.example.other###a###b###日本語です###In English");
        assertEquals("日本語です", shadowOf(dialog).getMessage().toString());
        // The notice id is stored as soon as the notice is shown.
        assertEquals(5, prefs.getInt("pref_peroned_id", 0));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button opens the notice package's store page with this app's referrer
        // added.
        assertEquals("market://details?id=com.example.other&referrer=peron_charamakidigitalclock",
                shadowOf(activity).getNextStartedActivity().getDataString());

        Locale.setDefault(Locale.US);
        // A US locale picks the sixth field. Id 6 is above the stored 5, so the notice is shown.
        assertEquals("In English", shadowOf(checkCached("6###com.example.other###a###b###日本語###In English")).getMessage().toString());
    }

    @Test
    public void noticeIsSkippedForBadFieldsOldIdsAndInstalledApps() {
        prefs.putInt("pref_peroned_id", 5);
        // Five fields are too few, so this notice is skipped.
        assertNull(checkCached("9###com.example.other###a###b###jp"));
        // An id equal to the last shown one is skipped.
        assertNull(checkCached("5###com.example.other###a###b###jp###en"));
        // An id that is not a number is skipped.
        assertNull(checkCached("x###com.example.other###a###b###jp###en"));
        // This app's own package is installed, so no dialog appears, yet id 7 is still recorded.
        assertNull(checkCached("7###" + activity.getPackageName() + "###a###b###jp###en"));
        // the id of an installed app is used up all the same
        assertEquals(7, prefs.getInt("pref_peroned_id", 0));
    }

    @Test
    public void fetchTextReadsTheTrimmedBodyAndFailsWithNull() throws Exception {
        // Port 0 lets the system pick a free port on loopback.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The body has leading spaces and trailing newlines, which fetchText must trim.
            byte[] body = "  1###a###b###c###d###e\n\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            assertEquals("1###a###b###c###d###e",
                    notifier.fetchText("http://127.0.0.1:" + server.getAddress().getPort() + "/notice.txt"));
        } finally {
            server.stop(0);
        }
        int closedPort;
        // Binds a free port and closes it at once, so nothing listens there. The refused
        // connection must give null.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        assertNull(notifier.fetchText("http://127.0.0.1:" + closedPort + "/notice.txt"));
        // A string that is not a URL also gives null instead of throwing.
        assertNull(notifier.fetchText("not a url"));
    }
}
