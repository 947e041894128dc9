/*
 * Runs one gacha spin. initView sets the layout and starts the spin animation. When the animation
 * ends, ThemeManager.nextSelection decides between a miss and a hit. The matching reminder hooks
 * run only while reminders are enabled in Prefs, and then the result is shown. A hit of type 1
 * draws a clock preview at the current time from that clock's resource row and marks a new clock
 * unlocked. Any other hit shows a wallpaper and marks a new wallpaper unlocked. On every resume a
 * hint bar is shown while notifications or exact alarms are not permitted, and tapping it opens
 * the matching settings screen.
 */
package org.garvivo.android.charamakidigitalclock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import app.clock.theme.PermissionHelper;
import app.clock.theme.ThemeManager;

import common.GachaReminder;
import common.Prefs;

import org.garvivo.android.charamakidigitalclock.R;
import org.garvivo.android.charamakidigitalclock.ad.InlineBannerAd;
import org.garvivo.android.charamakidigitalclock.view.GachaAnimImageView;

public class ClockGachaActivity extends Activity {

    /**
     * Needs the content view to exist already, which is why onCreate calls initView before this.
     */
    private void showAdBanner() {
        // バナーの実装
        LinearLayout adContainer = findViewById(R.id.ad_container);

        InlineBannerAd inlineBannerAd = new InlineBannerAd(this);
        inlineBannerAd.loadDefaultBanner();
        inlineBannerAd.attachTo(adContainer);
    }

    /**
     * The gacha layout is swapped for the end layout with the miss message. Both preview areas,
     * clock and wallpaper, are hidden so that neither shows.
     */
    private void showMissResult() {
        findViewById(R.id.LayoutGacha).setVisibility(View.GONE);
        findViewById(R.id.LayoutGachaEnd).setVisibility(View.VISIBLE);
        TextView tvMsg = findViewById(R.id.TextMsg);
        tvMsg.setText(R.string.gacha_miss);

        findViewById(R.id.LayoutClock).setVisibility(View.GONE);
        findViewById(R.id.ImageWallpaper).setVisibility(View.GONE);
    }

    private void showHitResult(ThemeManager.Selection selection) {
        findViewById(R.id.LayoutGacha).setVisibility(View.GONE);
        findViewById(R.id.LayoutGachaEnd).setVisibility(View.VISIBLE);
        TextView tvMsg = findViewById(R.id.TextMsg);
        tvMsg.setText(R.string.gacha_hit);

        //種別1は時計
        if(selection.type == 1) {
            // The clock widget layout is inflated without a parent and then added into
            // LayoutClock. Its digit views are found through ll.
            View layout = LayoutInflater.from(this).inflate(R.layout.widget_clock, null);
            LinearLayout ll = findViewById(R.id.LayoutClock);
            ll.addView(layout);
            
            //時刻の設定
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);

            ImageView ivLeft = ll.findViewById(R.id.ImageLeft);
            // Columns of a clockResources row as used here: 0 to 9 are digits, 10 is the colon, 12
            // the background, 13 the left piece and 14 the right piece. For 14:07 the digits drawn
            // are 1, 4, 0 and 7, always in 24-hour form here.
            ivLeft.setImageResource(ThemeManager.clockResources[selection.index][13]);

            ImageView ivHour10 = ll.findViewById(R.id.ImageHour10);
            ivHour10.setImageResource(ThemeManager.clockResources[selection.index][hour / 10]);

            ImageView ivHour01 = ll.findViewById(R.id.ImageHour01);
            ivHour01.setImageResource(ThemeManager.clockResources[selection.index][hour % 10]);

            ImageView ivColon = ll.findViewById(R.id.ImageColon);
            ivColon.setImageResource(ThemeManager.clockResources[selection.index][10]);

            ImageView ivMinute10 = ll.findViewById(R.id.ImageMinute10);
            ivMinute10.setImageResource(ThemeManager.clockResources[selection.index][minute / 10]);

            ImageView ivMinute01 = ll.findViewById(R.id.ImageMinute01);
            ivMinute01.setImageResource(ThemeManager.clockResources[selection.index][minute % 10]);

            ImageView ivRight = ll.findViewById(R.id.ImageRight);
            ivRight.setImageResource(ThemeManager.clockResources[selection.index][14]);

            ImageView ivBackground = ll.findViewById(R.id.ImageBackground);
            ivBackground.setImageResource(ThemeManager.clockResources[selection.index][12]);

            ll.setVisibility(View.VISIBLE);
            // The unlock flag is saved only after the preview has been built.
            Prefs.getInstance().setNewClockUnlocked(true);
        } else {
            ImageView iv = findViewById(R.id.ImageWallpaper);
            // For wallpapers, only column 0 of the row is used as the preview image.
            iv.setImageResource(ThemeManager.wallpaperResources[selection.index][0]);
            iv.setVisibility(View.VISIBLE);
            Prefs.getInstance().setNewWallpaperUnlocked(true);
        }
    }

    private void initView() {
        setContentView(R.layout.activity_gacha);

        View vBack = findViewById(R.id.ImageBack);
        vBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The end listener is attached before play() so the callback is in place when the
        // animation finishes.
        GachaAnimImageView gacha = findViewById(R.id.GachaAnimView);
        gacha.setOnListener(new GachaAnimImageView.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                Prefs prefs = Prefs.getInstance();
                // The reminder setting is read once and used for all the hooks in this callback:
                // onSpin always, then onMiss or onHit.
                boolean reminder = prefs.isReminderEnabled();

                if(reminder) {
                    GachaReminder.getInstance().onSpin(getApplicationContext());
                }

                ThemeManager themeManager = ThemeManager.getInstance();
                ThemeManager.Selection selection = themeManager.nextSelection();
                // A false selected flag is a miss. Only a hit passes the selection on, and its
                // type and index pick the resources.
                if (!selection.selected) {
                    //ハズレ
                    if(reminder) {
                        GachaReminder.getInstance().onMiss(getApplicationContext());
                    }

                    //失敗画面へ進む
                    showMissResult();
                } else {
                    //当たり
                    if(reminder) {
                        GachaReminder.getInstance().onHit(getApplicationContext());
                    }

                    //結果表示
                    showHitResult(selection);
                }
            }
        });
        gacha.play();

        // Runs once per initView, which is once per activity creation, and only while reminders
        // are enabled.
        if(Prefs.getInstance().isReminderEnabled()) {
            GachaReminder.getInstance().onActivityOpen();
        }

        findViewById(R.id.LayoutHint).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same order as onResume: the notification permission is checked first,
                // and only once it is granted are exact alarms checked. If both are granted, the
                // tap does nothing.
                if(!PermissionHelper.areNotificationsEnabled(getApplicationContext())){
                    //許可されていないので遷移する
                    PermissionHelper.openNotificationSettings(getApplicationContext());
                } else {
                    if(!PermissionHelper.canScheduleExactAlarms(ClockGachaActivity.this)){
                        PermissionHelper.openExactAlarmSettings(getApplicationContext());
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initView();
        showAdBanner();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked again on every resume, so the hint updates after the user comes back from a
        // settings screen. The notification hint takes priority and returns early, so the alarm
        // hint appears only when notifications are allowed.
        boolean notificationEnabled = PermissionHelper.areNotificationsEnabled(getApplicationContext());
        if (!notificationEnabled) {
            findViewById(R.id.LayoutHint).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_hint)).setText(R.string.hint_notification);
            return;
        }

        boolean exactAlarmEnabled = PermissionHelper.canScheduleExactAlarms(ClockGachaActivity.this);
        if (!exactAlarmEnabled) {
            findViewById(R.id.LayoutHint).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.text_hint)).setText(R.string.hint_alarm_schedule);
            return;
        }

        // すべて無事であれば、ヒントは非表示とする
        findViewById(R.id.LayoutHint).setVisibility(View.GONE);
    }

}
