/*
 * Builds an inline adaptive banner that spans the screen width and is at most 300 dp tall, and
 * starts loading it before it is placed. loadDefaultBanner must run before attachTo; otherwise
 * adView is null and attachTo adds nothing.
 */
package org.garvivo.android.charamakidigitalclock.ad;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class InlineBannerAd {
    private Activity activity = null;
    private AdView adView = null;

    public InlineBannerAd(Activity activity) {
        this.activity = activity;
    }

    private AdSize getInlineAdSize(int inline_ad_height) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics ();
        display.getMetrics(outMetrics);

        float density  = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // The width is converted from pixels to dp; for example, 1440 px at density 3.5 gives 411
        // dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getInlineAdaptiveBannerAdSize(adWidth, inline_ad_height);
    }

    private void loadAdUnit(String adUnitId) {
        adView = new AdView(activity);
        adView.setAdSize(getInlineAdSize(300));
        adView.setAdUnitId(adUnitId);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    public void loadDefaultBanner() {
        loadAdUnit("ADMOB_INLINE_BANNER_AD_UNIT_ID");
    }

    public void attachTo(LinearLayout container) {
        if (adView != null) {
            // A view can have only one parent, so attachTo should be called once per loaded
            // banner.
            container.addView(adView);
        }
    }
}
