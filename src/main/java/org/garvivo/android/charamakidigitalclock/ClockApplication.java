/*
 * Starts app-wide services once when the process is created. The Mobile Ads SDK is started first,
 * and its completion status is ignored. Prefs is then initialized with the application context,
 * before the first-launch check that reads it. After that it loads the theme state, notifies the
 * gacha reminder of the launch and schedules the reengagement alarm. It then starts analytics,
 * creates the notification channels, refreshes local pushes and sets up the app-open ad manager.
 */
package org.garvivo.android.charamakidigitalclock;

import android.app.Application;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.clock.theme.LocalPushHelper;
import app.clock.theme.NotificationHelper;
import app.clock.theme.ReengagementAlarm;
import app.clock.theme.ThemeManager;

import common.Analytics;
import common.GachaReminder;
import common.Prefs;

import org.garvivo.android.charamakidigitalclock.ad.ArtsOpenAdManager;

public class ClockApplication extends Application {

    private static ClockApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;
        // The completion listener is empty, so startup does not wait for the ads SDK to finish
        // initializing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        Prefs prefs = Prefs.getInstance();
        // This must run before any Prefs getter or setter, including the first-launch check
        // further down.
        prefs.init(getApplicationContext());

        ThemeManager.getInstance().loadPreferences();

        //ガチャ関連サービスのスタート
        GachaReminder.getInstance().onAppLaunch(getApplicationContext());
        // This runs on every launch, so the reengagement alarm is scheduled again each time the
        // process starts.
        initServices();

        //解析イベントの開始
        Analytics.getInstance().init(getApplicationContext());

        //通知チャンネルの初期化
        NotificationHelper.createNotificationChannels(getApplicationContext());

        //初回起動日時のチェックと、もしなければ現在日時を記録
        if(prefs.getFirstLaunchTime() == 0){
            // A stored value of 0 means no launch was recorded yet, so only the first run writes
            // the timestamp and later launches keep it.
            prefs.setFirstLaunchTime(System.currentTimeMillis());
        }

        //ローカル通知の登録のリフレッシュ
        LocalPushHelper.refreshLocalPush(getApplicationContext());

        // App Open 広告の初期化
        ArtsOpenAdManager.getInstance().init(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void initServices() {
        //ガチャ促進通知の予約
        ReengagementAlarm.scheduleReengagementAlarm(this);
    }
}
