/*
 * Shows an app open ad whenever the whole app process comes to the foreground. init must be called
 * first: it stores the application used to load ads and registers both activity callbacks and a
 * process lifecycle observer. The activity callbacks keep currentActivity pointing at the most
 * recently started or resumed activity, which is where the ad is shown. On process start, a remote
 * config value can turn showing off; otherwise a cached ad younger than four hours is shown, or a
 * load starts for next time. Dismissal clears the ad and loads a replacement.
 */
package org.garvivo.android.charamakidigitalclock.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Date;

import org.garvivo.android.charamakidigitalclock.ClockApplication;

public class ArtsOpenAdManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private ClockApplication application = null;

    /**
     * The single shared instance holds the application and the current activity as fields.
     */
    @SuppressLint("StaticFieldLeak")
    private static final ArtsOpenAdManager instance = new ArtsOpenAdManager();
    private AppOpenAd appOpenAd = null;
    private boolean isShowingAd = false;
    private long loadTime = 0;

    // 現在のactivity参照
    private Activity currentActivity = null;

    protected ArtsOpenAdManager() { }

    private String getAdUnitId() {
        return "ADMOB_APP_OPEN_AD_UNIT_ID";
    }

    public static synchronized ArtsOpenAdManager getInstance() {
        return instance;
    }

    // 広告が有効かどうかを取得
    private boolean wasLoadedWithinHours(long hours) {
        // With hours = 4 the limit is 14,400,000 ms, so an ad loaded 3 h 59 min ago counts and one
        // loaded 4 h ago does not.
        long dateDifference = (new Date()).getTime() - loadTime;
        final long numMillisecondsPerHour = 3600000;

        return dateDifference < (numMillisecondsPerHour * hours);
    }

    /**
     * Loads only when no valid ad is cached, so an ad older than four hours gets replaced. It
     * needs init to have set application first.
     */
    public void loadAd() {
        // 既に読み込み済みの場合は、処理しない
        if (isAdAvailable()) {
            return;
        }

        // コールバック設定
        AppOpenAd.AppOpenAdLoadCallback loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                // The loaded ad and its time are stored together so that isAdAvailable can age the
                // ad out.
                appOpenAd = ad;
                loadTime = (new Date().getTime());
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure appOpenAd stays null, so the next showAdIfAvailable call starts
                // another load.
                super.onAdFailedToLoad(loadAdError);
            }
        };
        AdRequest request = createAdRequest();
        AppOpenAd.load(application, getAdUnitId(), request, AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public void init(ClockApplication application) {
        this.application = application;

        // Activityのイベント監視用
        application.registerActivityLifecycleCallbacks(this);

        // ApplicationProcessLifeCycleの監視を始める
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // It is cleared when any activity is destroyed, so currentActivity can be null until
        // another activity starts or resumes.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Updated on both start and resume so the ad appears over the activity the user sees.
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // The remote value "none" turns off foreground ads; any other value, including an empty
        // one, allows them.
        String config = FirebaseRemoteConfig.getInstance().getString("app_open_ads_freq");
        // RemoteConfigで"none"が設定されていない場合のみ
        if (!TextUtils.equals(config, "none")) {
            // フォアグランドになった時に広告表示
            showAdIfAvailable();
        }
    }

    // 広告が読み込まれているかどうかを取得
    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithinHours(4);
    }

    public void showAdIfAvailable() {
        // isShowingAd blocks a second show while one ad is on screen.
        if (!isShowingAd && isAdAvailable()) {
            FullScreenContentCallback contentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Ad objects are single use, so clearing it and loading again makes a fresh ad
                    // ready for the next foreground.
                    appOpenAd = null;
                    isShowingAd = false;
                    loadAd();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    // A broken ad is dropped so that the next foreground loads a fresh one.
                    appOpenAd = null;
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isShowingAd = true;
                }
            };

            appOpenAd.setFullScreenContentCallback(contentCallback);
            appOpenAd.show(currentActivity);
        } else {
            // When there is no usable ad, or one is already showing, a load is attempted; loadAd
            // returns at once if a valid ad is cached.
            loadAd();
        }
    }
}
