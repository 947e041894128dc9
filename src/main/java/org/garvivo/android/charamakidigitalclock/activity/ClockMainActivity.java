/*
 * The launcher screen wires four buttons to the clock picker, the wallpaper picker, the gacha and
 * the info screen. On each resume it shows a NEW mark beside a picker when Prefs says something
 * there was unlocked, and opening a picker clears its mark first. On create it asks for the
 * notification permission and runs the promotion check. It then calls claimBonus, which reads the
 * stamps LocalPushHelper saved, unlocks one item through ThemeManager, clears the stamps and shows
 * the unlocked image in a dialog.
 */
package org.garvivo.android.charamakidigitalclock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import java.util.List;
import java.util.Random;

import app.clock.theme.LocalPushHelper;
import app.clock.theme.PermissionHelper;
import app.clock.theme.ThemeManager;

import base.BaseActivity;

import common.AppDialog;
import common.Prefs;

import org.garvivo.android.charamakidigitalclock.R;
import org.garvivo.android.charamakidigitalclock.ad.PromoNotifier;

/**
 * Main screen: the way to the clock and wallpaper pickers, the gacha and the info screen. A tap on
 * a bonus notification lands here and hands out one of its images.
 */
public class ClockMainActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        findViewById(R.id.ButtonClock).setOnClickListener(this);
        findViewById(R.id.ButtonWallpaper).setOnClickListener(this);
        findViewById(R.id.ButtonGacha).setOnClickListener(this);
        findViewById(R.id.ButtonInfo).setOnClickListener(this);

        PermissionHelper.requestNotificationPermission(this);
        new PromoNotifier().checkPromotion(this);

        // getIntent is the intent that created this screen, so only that launch is checked for a
        // bonus.
        claimBonus(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // NEWの表示
        Prefs prefs = Prefs.getInstance();
        // Done in onResume rather than onCreate so the marks are current again after coming back
        // from another screen.
        findViewById(R.id.ImageNewClock).setVisibility(prefs.isNewClockUnlocked() ? View.VISIBLE : View.GONE);
        findViewById(R.id.ImageNewWallpaper).setVisibility(prefs.isNewWallpaperUnlocked() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        playClickSound();
        int id = v.getId();
        if (id == R.id.ButtonClock) {
            // Cleared before the picker opens, so the mark is already gone when this screen
            // resumes.
            Prefs.getInstance().setNewClockUnlocked(false);
            startActivity(new Intent(this, ClockKisekaeActivity.class));
        } else if (id == R.id.ButtonWallpaper) {
            Prefs.getInstance().setNewWallpaperUnlocked(false);
            startActivity(new Intent(this, ClockWallpaperKisekaeActivity.class));
        } else if (id == R.id.ButtonGacha) {
            startActivity(new Intent(this, ClockGachaActivity.class));
        } else if (id == R.id.ButtonInfo) {
            startActivity(new Intent(this, ClockInfoActivity.class));
        }
    }

    /**
     * Unlocks one of the stamps saved with the bonus notification: the first for the single
     * pattern, a random one of the four otherwise. The stamps are cleared, so a second tap gets
     * nothing.
     */
    private void claimBonus(Intent intent) {
        // Any other launch, such as one from the home screen, leaves claimBonus at once.
        if (!"action_local_push_bouns".equals(intent.getAction())) {
            return;
        }
        List<Integer> stamps = LocalPushHelper.loadBonusStamps();
        // null when no stamps are saved or the saved text is not exactly four whole numbers, e.g.
        // once an earlier claim cleared them.
        if (stamps == null) {
            return;
        }
        // Defaults to 1, so an intent without this extra is handled as a clock bonus.
        int bonusType = intent.getIntExtra("extra_key_bonus_type", 1);
        boolean isSingle = intent.getBooleanExtra("extra_key_is_single", false);
        // With four stamps, nextInt(4) picks a position from 0 to 3; the single pattern always
        // takes position 0.
        int index = isSingle ? stamps.get(0) : stamps.get(new Random().nextInt(stamps.size()));

        ThemeManager themeManager = ThemeManager.getInstance();
        Prefs prefs = Prefs.getInstance();
        int imageId;
        // 1は時計
        if (bonusType == 1) {
            themeManager.setClockEnabled(index, true);
            themeManager.setClockActive(index, true);
            prefs.setNewClockUnlocked(true);
            // Column 11 of the clock's resource row is the image the dialog shows; a wallpaper
            // uses column 2 of its row.
            imageId = ThemeManager.clockResources[index][11];
        } else {
            themeManager.setWallpaperEnabled(index, true);
            themeManager.setWallpaperActive(index, true);
            prefs.setNewWallpaperUnlocked(true);
            imageId = ThemeManager.wallpaperResources[index][2];
        }
        // The unlock and the clearing are both saved before the dialog appears, so the prize stays
        // even if the dialog is never looked at.
        prefs.setBonusStamps(null);

        ImageView image = new ImageView(this);
        image.setImageResource(imageId);
        AppDialog dialog = new AppDialog(this);
        dialog.setTitle(R.string.bonus_get);
        dialog.setView(image);
        dialog.show();

        // Passes the stamp day count stored in Prefs with the dialog event.
        LocalPushHelper.logDialogShown(prefs.getStampDays());
    }
}
