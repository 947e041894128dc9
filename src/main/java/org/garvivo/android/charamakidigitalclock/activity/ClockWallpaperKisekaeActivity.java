/*
 * Shows a wallpaper theme picker with a live digital clock preview, and sends the user to the
 * system live wallpaper screen. onCreate builds the layout once: a background area, an inflated
 * clock, one tap target per theme, an optional setup guide and a set-wallpaper button. onResume
 * repaints the background, clock and highlight from Prefs, then registers a per-minute time tick
 * receiver that onPause removes again. The selected theme index stored in Prefs is the shared
 * state. Tapping an enabled theme saves it, swaps the background and moves the red highlight,
 * while the tick receiver only redraws the clock digits.
 */
package org.garvivo.android.charamakidigitalclock.activity;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Calendar;

import app.clock.theme.ThemeManager;

import base.BaseActivity;

import common.AppDialog;
import common.AppUtils;
import common.Prefs;

import org.garvivo.android.charamakidigitalclock.R;
import org.garvivo.android.charamakidigitalclock.service.LiveWallpaperService;

/**
 * 壁紙着せ替えActivity
 */
public class ClockWallpaperKisekaeActivity extends BaseActivity {

    // 着せ替えアイテムのViewID群
    private static final int[] imageViewIds = {
            R.id.ImageItem001,
            R.id.ImageItem002,
            R.id.ImageItem003,
            R.id.ImageItem004,
            R.id.ImageItem005,
            R.id.ImageItem006,
            R.id.ImageItem007,
            R.id.ImageItem008,
            R.id.ImageItem009,
            R.id.ImageItem010,
            R.id.ImageItem011,
            R.id.ImageItem012,
            R.id.ImageItem013,
            R.id.ImageItem014,
            R.id.ImageItem015,
            R.id.ImageItem016,
            R.id.ImageItem017,
            R.id.ImageItem018,
            R.id.ImageItem019,
            R.id.ImageItem020,
            R.id.ImageItem021,
            R.id.ImageItem022,
            R.id.ImageItem023,
            R.id.ImageItem024,
            R.id.ImageItem025,
            R.id.ImageItem026,
            R.id.ImageItem027,
            R.id.ImageItem028,
            R.id.ImageItem029,
            R.id.ImageItem030,
            R.id.ImageItem031,
            R.id.ImageItem032,
            R.id.ImageItem033,
            R.id.ImageItem034,
            R.id.ImageItem035,
            R.id.ImageItem036,
            R.id.ImageItem037,
            R.id.ImageItem038,
            R.id.ImageItem039,
            R.id.ImageItem040,
            R.id.ImageItem041,
            R.id.ImageItem042,
            R.id.ImageItem043,
            R.id.ImageItem044,
            R.id.ImageItem045,
            R.id.ImageItem046,
            R.id.ImageItem047,
            R.id.ImageItem048,
            R.id.ImageItem049,
            R.id.ImageItem050,
            R.id.ImageItem051,
            R.id.ImageItem052,
            R.id.ImageItem053,
            R.id.ImageItem054,
    };

    /**
     * Holds the inflated clock layout, and updateClock looks up the digit views inside it, so
     * initClockView must run before the first refresh.
     */
    private LinearLayout clockContainer = null;
    /**
     * Background area whose drawable applyBackground swaps; it is set in onCreate and must exist
     * before onResume calls refresh.
     */
    private RelativeLayout topLayout = null;

    // テーマ選択画像群
    private ImageView[] themeImages = new ImageView[imageViewIds.length];

    /**
     * Redraws everything that depends on stored preferences; it is called from onResume so changes
     * made on other screens show up on return.
     */
    private void refresh() {
        applyBackground();
        updateClock();
        highlightSelectedTheme();
    }

    // NEWを表示
    private void addNewBadge(FrameLayout container) {
        // The badge is added after the theme image, so it becomes the container's second child,
        // which hideBadge relies on.
        ImageView newMark = new ImageView(this);
        newMark.setImageResource(R.drawable.img_item_new);

        // A wrap-content badge pinned to the bottom-right corner, drawn over the theme image
        // inside the FrameLayout.
        FrameLayout.LayoutParams params =
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.BOTTOM);
        newMark.setLayoutParams(params);

        container.addView(newMark);
    }

    // ハイライトをクリア
    private void clearSelectionHighlight() {
        Prefs settings = Prefs.getInstance();
        // This must be read before setSelectedTheme stores the new index; otherwise the new
        // container would be cleared instead of the old one.
        int oldSelectedTheme = settings.getSelectedTheme();

        // Each theme image sits directly in a FrameLayout whose background color acts as the
        // selection frame around the padded image.
        FrameLayout container = (FrameLayout) themeImages[oldSelectedTheme].getParent();
        container.setBackgroundColor(Color.TRANSPARENT);
    }

    private void registerTimeTickReceiver() {
        // ACTION_TIME_TICK is delivered once per minute and only to receivers registered at
        // runtime, not to ones declared in the manifest.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13
            // Android 13以降はエクスポート有無を指定する
            registerReceiver(timeTickReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13 no export flag is given and the two-argument overload is used.
            registerReceiver(timeTickReceiver, filter);
        }
    }

    // バッジを非表示に
    private void hideBadge(FrameLayout container) {
        // Index 1 is the badge added by addNewBadge after the image at index 0; when no badge was
        // added the lookup returns null and nothing happens.
        View view = container.getChildAt(1);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    // 選択されたテーマをハイライト
    private void highlightSelectedTheme() {
        Prefs settings = Prefs.getInstance();
        int selectedTheme = settings.getSelectedTheme();
        // The selected index must be within 0..53 because it indexes themeImages; the 2 dp padding
        // leaves a visible red border around the image.
        FrameLayout container = (FrameLayout) themeImages[selectedTheme].getParent();
        container.setBackgroundColor(Color.RED);
    }

    private void findTopLayout() {
        topLayout = findViewById(R.id.LayoutTop);
    }

    // 時計View初期化
    private void initClockView() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The clock layout is inflated without a parent and then added to LayoutClock, so later
        // lookups go through clockContainer.
        View container = inflater.inflate(R.layout.widget_clock, null);

        clockContainer = findViewById(R.id.LayoutClock);
        clockContainer.addView(container);
    }

    private void initLayout() {
        // setContentView must come first so the lookups below work, and the clock and theme images
        // must exist before onResume calls refresh.
        setContentView(R.layout.activity_wallpaper_kisekae);

        // 画像初期化
        findTopLayout();

        // 時計初期化
        initClockView();

        // テーマ選択ボタン初期化
        initThemeButtons();

        // 設定説明Layout初期化
        initHowToSetup();

        // ライブ壁紙設定ボタン初期化
        initSetWallpaperButton();
    }

    // ライブ壁紙設定ボタン初期化
    private void initSetWallpaperButton() {
        // Taps go straight to the wallpaper chooser with no click sound, unlike the theme and
        // guide taps.
        View selectButton = findViewById(R.id.ImageSetWallpaper);
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWallpaperChooser();
            }
        });
    }

    // 設定説明Layout初期化
    private void initHowToSetup() {
        // When the guide should be shown, its base layout is made visible and tapping it opens the
        // suggestion dialog; otherwise the layout keeps the visibility set in the layout file.
        Prefs settings = Prefs.getInstance();

        // 表示されるかどうかの判定
        if (settings.shouldShowHowToSetup()) {
            TextView text = findViewById(R.id.TextHowtoSetup);
            text.setText(R.string.how_to_setup_wallpaer);

            View baseView = findViewById(R.id.LayoutHowToSetupBase);
            baseView.setVisibility(View.VISIBLE);

            View clickable = findViewById(R.id.LayoutHowToSetup);
            clickable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playClickSound();
                    showSuggestDialog();
                }
            });
        }
    }

    private void initThemeButtons() {
        // 各按下ボタンの画像サイズを求める
        int screenWidth = AppUtils.getScreenWidth(this);
        // Buttons are square at one sixth of the screen width; for example, 1080 px gives 180 x
        // 180 px. One shared LayoutParams object is set on every image.
        int buttonSize = screenWidth / 6;

        // パディング
        final int padding = AppUtils.dpToPx(getApplicationContext(), 2);

        FrameLayout.LayoutParams buttonLayoutParams =
                new FrameLayout.LayoutParams(buttonSize, buttonSize);

        final ThemeManager themeManager = ThemeManager.getInstance();

        // 各ボタンの設定
        int imageViewIdNum = imageViewIds.length;
        // i is the theme index used by Prefs, ThemeManager and the view tag. The order of
        // imageViewIds must match the rows of wallpaperResources.
        for (int i = 0; i < imageViewIdNum; i++) {
            // 時計着せ替えボタンの画像
            themeImages[i] = findViewById(imageViewIds[i]);

            // The padding keeps a 2 dp ring of the container visible, and that ring is where the
            // red highlight shows.
            themeImages[i].setPadding(padding, padding, padding, padding);
            themeImages[i].setLayoutParams(buttonLayoutParams);

            // ありかないかで分岐
            boolean isEnabled = themeManager.isWallpaperEnabled(i);
            // Locked themes show a key image instead of their preview but still get a listener,
            // which ignores taps while isWallpaperEnabled is false.
            if (isEnabled) { // アリ
                // プレビュー画像
                themeImages[i].setImageResource(ThemeManager.wallpaperResources[i][2]);
            } else { // ナシ
                themeImages[i].setImageResource(R.drawable.img_clock_key);
            }
            // リスナ設定
            themeImages[i].setTag(i);
            themeImages[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playClickSound();

                    // The index is read back from the tag set above rather than captured from the
                    // loop, because the loop variable i is not effectively final.
                    int index = (int) v.getTag();
                    if (themeManager.isWallpaperEnabled(index)) {
                        // ハイライトを外す
                        clearSelectionHighlight();

                        // 選択されたテーマを保持
                        Prefs settings = Prefs.getInstance();
                        // The selection is saved first because applyBackground and
                        // highlightSelectedTheme below both read it back from Prefs.
                        settings.setSelectedTheme(index);

                        // 画像を差し替え
                        applyBackground();

                        // ハイライトをつける
                        highlightSelectedTheme();

                        // The NEW badge is one-time: the first tap on an active theme clears its
                        // active flag and hides the badge, so the badge is not added on the next
                        // visit.
                        if (themeManager.isWallpaperActive(index)) {
                            themeManager.setWallpaperActive(index, false);

                            // ワンタイムバッジを非表示
                            hideBadge((FrameLayout) themeImages[index].getParent());
                        }
                    }
                }
            });

            // ワンタイムの場合にNEWを表示.
            if (themeManager.isWallpaperActive(i)) {
                // Badges are only added here during onCreate; refresh does not add or restore
                // them.
                addNewBadge((FrameLayout) themeImages[i].getParent());
            }
        }
    }

    @SuppressLint("InflateParams")
    private void showSuggestDialog() {
        // The dialog cannot be dismissed with back or outside taps, so it ends only through the
        // close button or the guide image.
        final AppDialog dialog = new AppDialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        final View dlgView = inflater.inflate(R.layout.dialog_wallpaper_suggest, null);

        dialog.setView(dlgView);
        dialog.setCancelable(false);

        // 「今後表示しない」の表示
        View noDisplay = dlgView.findViewById(R.id.LayoutNoDisplay);
        // The "don't show again" row is made visible, and its toggle is read only when the close
        // button is pressed.
        noDisplay.setVisibility(View.VISIBLE);

        // Closeボタン
        View closeButton = dlgView.findViewById(R.id.ButtonClose);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToggleButton toggleNoDisplay = dlgView.findViewById(R.id.ToggleNoDisplay);
                // Only a checked toggle stores the opt-out and hides the guide; an unchecked close
                // just dismisses the dialog.
                if (toggleNoDisplay.isChecked()) {
                    // 今後表示をしない
                    Prefs settings = Prefs.getInstance();
                    settings.setShowSetupGuide(false);

                    // 設定説明Layoutを非表示
                    View baseView = findViewById(R.id.LayoutHowToSetupBase);
                    baseView.setVisibility(View.GONE);
                }

                dialog.cancel();
            }
        });

        // ガイドイメージ
        View imv = dlgView.findViewById(R.id.ImageGuide);
        imv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ライブ壁紙設定
                openWallpaperChooser();

                // Tapping the guide image opens the chooser and closes the dialog without reading
                // the toggle, so the guide stays shown.
                dialog.cancel();
            }
        });

        // 表示
        dialog.show();
    }

    private void openWallpaperChooser() {
        try {
            // First try the live wallpaper preview with this app's LiveWallpaperService
            // preselected.
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(this, LiveWallpaperService.class));
            startActivity(intent);
        } catch(Exception e) {
            // ライブ壁紙設定画面に直接遷移できない機種対応
            try {
                // Fallback to the generic live wallpaper list; if that also throws, the tap does
                // nothing.
                Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch(Exception e2) {
                // 何もしない
            }
        }
    }

    private void unregisterTimeTickReceiver() {
        // Paired with registration in onResume. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so both calls must stay in these two callbacks.
        unregisterReceiver(timeTickReceiver);
    }

    // 画像を差し替え
    private void applyBackground() {
        Prefs settings = Prefs.getInstance();
        int selectedTheme = settings.getSelectedTheme();

        // Column 0 of each wallpaperResources row is the full background, and column 2 is the
        // preview used on the buttons.
        topLayout.setBackgroundResource(ThemeManager.wallpaperResources[selectedTheme][0]);
    }

    // 時計更新
    private void updateClock() {
        Prefs settings = Prefs.getInstance();
        // clockStyle picks a row of clockResources. Within a row, indices 0..9 are drawn as
        // digits, and 10, 12, 13 and 14 go to the colon, background, left and right views.
        int clockStyle = settings.getSelectedClock();

        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // 各画像View
        ImageView imageViewLeft = clockContainer.findViewById(R.id.ImageLeft);
        ImageView imageViewHour10 = clockContainer.findViewById(R.id.ImageHour10);
        ImageView imageViewHour01 = clockContainer.findViewById(R.id.ImageHour01);
        ImageView imageViewColon = clockContainer.findViewById(R.id.ImageColon);
        ImageView imageViewMinute10 = clockContainer.findViewById(R.id.ImageMinute10);
        ImageView imageViewMinute01 = clockContainer.findViewById(R.id.ImageMinute01);
        ImageView imageViewRight = clockContainer.findViewById(R.id.ImageRight);
        ImageView imageViewBackground = clockContainer.findViewById(R.id.ImageBackground);

        // In 24-hour mode the tens digit is always shown; for example, 9:05 draws 0, 9, colon, 0,
        // 5.
        if (Prefs.getInstance().is24HourFormat()) { // 24時間表示の場合
            imageViewHour10.setVisibility(View.VISIBLE);
            imageViewHour10.setImageResource(ThemeManager.clockResources[clockStyle][hour / 10]);
            imageViewHour01.setImageResource(ThemeManager.clockResources[clockStyle][hour % 10]);
        } else {
            // In 12-hour mode, 15:07 gives hour12 = 3, so the tens view is hidden and 3 is drawn.
            // 22:00 gives 10 and shows both digits. Midnight and noon give 0 and draw a single 0.
            int hour12 = hour % 12;
            if (hour12 < 10) {
                imageViewHour10.setVisibility(View.GONE);
            } else {
                imageViewHour10.setVisibility(View.VISIBLE);
            }
            imageViewHour10.setImageResource(ThemeManager.clockResources[clockStyle][hour12 / 10]);
            imageViewHour01.setImageResource(ThemeManager.clockResources[clockStyle][hour12 % 10]);
        }
        imageViewLeft.setImageResource(ThemeManager.clockResources[clockStyle][13]);
        imageViewColon.setImageResource(ThemeManager.clockResources[clockStyle][10]);
        // Minutes always show two digits; for example, 7 gives tens 0 and ones 7.
        imageViewMinute10.setImageResource(ThemeManager.clockResources[clockStyle][minute / 10]);
        imageViewMinute01.setImageResource(ThemeManager.clockResources[clockStyle][minute % 10]);
        imageViewRight.setImageResource(ThemeManager.clockResources[clockStyle][14]);
        imageViewBackground.setImageResource(ThemeManager.clockResources[clockStyle][12]);

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built once here, and state that changes is drawn in onResume through
        // refresh.
        initLayout();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterTimeTickReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // refresh runs before registering, so the clock is current immediately instead of waiting
        // up to a minute for the first tick.
        refresh();
        registerTimeTickReceiver();
    }

    /**
     * The field is initialized at construction, before onCreate, so it exists when onResume
     * registers it.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked even though the filter only lists ACTION_TIME_TICK.
            String action = intent.getAction();
            if (Intent.ACTION_TIME_TICK.equals(action)) {
                // 1分毎の時刻更新
                updateClock();
            }
        }
    };
}
