/*
 * Loads an anchored adaptive banner into the activity's adView_container, sized to the full screen
 * width. Before the request is sent, the container is made visible and its height is set to the
 * banner's pixel height. That way the space is already reserved while the ad loads.
 */
package org.garvivo.android.charamakidigitalclock.ad;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;

import org.garvivo.android.charamakidigitalclock.R;

public class BannerAdLoader {
    private Activity activity = null;

    public BannerAdLoader(Activity activity) {
        this.activity = activity;
    }

    // 画面幅から、AdSizeを決める
    public static AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        // Adaptive sizes take a width in dp; for example, 1080 px at density 2.625 gives 411 dp.
        int adWidth = (int)(adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    // 既定のバナーを読み込みます
    public void loadDefaultBanner() {
        loadBanner("ADMOB_BANNER_AD_UNIT_ID");
    }

    public void loadBanner(String adUnitId) {
        LinearLayout container = activity.findViewById(R.id.adView_container);

        // Each call adds a new AdView to the container, so a second call adds a second banner.
        final BaseAdView adView = new AdView(activity);
        adView.setAdUnitId(adUnitId);
        container.addView(adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = getAdSize(activity);

        // バナー表示領域を表示
        container.setVisibility(View.VISIBLE);

        // バナーの高さをAdMobの大きさに変更
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)container.getLayoutParams();
        // The container's layout params must be MarginLayoutParams or the cast fails; the height
        // comes from the same AdSize that is later set on the view.
        params.height = adSize.getHeightInPixels(activity.getApplicationContext());
        container.setLayoutParams(params);

        adView.setAdSize(adSize);
        adView.loadAd(adRequest);
    }

}
