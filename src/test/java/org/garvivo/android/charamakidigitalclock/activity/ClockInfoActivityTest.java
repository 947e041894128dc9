/*
 * Tests the info screen's menu rows and the comic screen. Each row is clicked, and the next
 * started intent shows where it leads: by class name for in-app screens, or by data URI for store
 * and web links. The comic test checks the page loaded in the WebView, the user agent suffix and
 * the banner ad, then advances the looper to reach a delayed toast.
 */
package org.garvivo.android.charamakidigitalclock.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;
import java.util.List;

import com.google.android.gms.ads.AdView;
import org.garvivo.android.charamakidigitalclock.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import testing.AppTestRunner;

@RunWith(AppTestRunner.class)
public class ClockInfoActivityTest {

    /**
     * Clicks the view and takes the started intent off the queue, so each call sees only its own
     * click. It returns the component class name when the intent is explicit, and otherwise the
     * data string.
     */
    private static String opened(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getDataString();
    }

    @Test
    public void menuOpensHowToComicReviewPolicyAndSocialLink() {
        // The badge extra makes the comic badge visible. Opening the comic hides it again, as
        // checked after the LayoutComic click.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClockInfoActivity.class)
                .putExtra("extra_comic_badge", true);
        Activity activity = Robolectric.buildActivity(ClockInfoActivity.class, intent).setup().get();
        View badge = activity.findViewById(R.id.ImageBadgeComic);
        assertEquals(View.VISIBLE, badge.getVisibility());

        activity.findViewById(R.id.LayoutHowtoSetup).performClick();
        // The how-to opens as a dialog, and its close button dismisses it.
        Dialog howTo = ShadowDialog.getLatestDialog();
        assertTrue(howTo.isShowing());
        howTo.findViewById(R.id.ButtonClose).performClick();
        assertFalse(howTo.isShowing());

        assertEquals(ClockComicActivity.class.getName(), opened(activity, R.id.LayoutComic));
        assertEquals(View.GONE, badge.getVisibility());
        // The review row opens this package's store page through the market scheme.
        assertEquals("market://details?id=" + activity.getPackageName(), opened(activity, R.id.LayoutReview));
        assertEquals("https://studio-biz.example/privacy/policy.html", opened(activity, R.id.LayoutPrivacyPolicy));
        assertEquals("https://twitter.com/example_account", opened(activity, R.id.LayoutTwitter));
        // The social link click is logged under the Analytics tag. Only the last entry is checked,
        // so events from the earlier clicks do not matter.
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("Analytics");
        assertEquals("button: info_twitter", events.get(events.size() - 1).msg);
    }

    @Test
    public void comicLoadsThePageWithTheAppInTheUserAgent() {
        Activity activity = Robolectric.buildActivity(ClockComicActivity.class).setup().get();
        WebView web = activity.findViewById(R.id.WebComic);
        assertEquals("https://studio.example/lite/comic/comic.php", shadowOf(web).getLastLoadedUrl());
        // The app appends its package name in square brackets, after a space, to the WebView's
        // user agent.
        assertTrue(web.getSettings().getUserAgentString().endsWith(" [" + activity.getPackageName() + "]"));
        ViewGroup banner = activity.findViewById(R.id.adView_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // No toast is shown right after setup. After one second the waiting toast appears, so it
        // is posted with a delay.
        assertEquals(0, ShadowToast.shownToastCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("しばらくお待ちください", ShadowToast.getTextOfLatestToast());
    }
}
