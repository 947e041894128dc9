/*
 * Clock-face picker. A grid of 54 item views shows each unlocked face's thumbnail (column 11) or a
 * key image for locked ones. Tapping an unlocked item saves its index as the selected clock in
 * Prefs, moves the red highlight, redraws the preview clock and clears its NEW badge. The preview
 * is redrawn on resume and then once a minute by an ACTION_TIME_TICK receiver. That receiver is
 * registered in onResume and unregistered in onPause, where any placed home-screen widget is also
 * refreshed. The page background is the selected wallpaper, and an optional setup hint opens a
 * widget suggestion dialog.
 */
package org.garvivo.android.charamakidigitalclock.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Calendar;

import app.clock.theme.ThemeManager;
import app.clock.theme.WidgetUpdater;

import base.BaseActivity;

import common.AppDialog;
import common.AppUtils;
import common.Prefs;

import org.garvivo.android.charamakidigitalclock.R;

public class ClockKisekaeActivity extends BaseActivity {
    /**
     * An array position is the clock index used for ThemeManager.clockResources rows, the
     * isClockEnabled and isClockActive flags and Prefs' selected clock. The order must match those
     * tables, and there are 54 entries.
     */
    private static final int[] itemIds = {
            R.id.ImageItem001, R.id.ImageItem002, R.id.ImageItem003,
            R.id.ImageItem004, R.id.ImageItem005, R.id.ImageItem006,
            R.id.ImageItem007, R.id.ImageItem008, R.id.ImageItem009,
            R.id.ImageItem010, R.id.ImageItem011, R.id.ImageItem012,
            R.id.ImageItem013, R.id.ImageItem014, R.id.ImageItem015,
            R.id.ImageItem016, R.id.ImageItem017, R.id.ImageItem018,
            R.id.ImageItem019, R.id.ImageItem020, R.id.ImageItem021,
            R.id.ImageItem022, R.id.ImageItem023, R.id.ImageItem024,
            R.id.ImageItem025, R.id.ImageItem026, R.id.ImageItem027,
            R.id.ImageItem028, R.id.ImageItem029, R.id.ImageItem030,
            R.id.ImageItem031, R.id.ImageItem032, R.id.ImageItem033,
            R.id.ImageItem034, R.id.ImageItem035, R.id.ImageItem036,
            R.id.ImageItem037, R.id.ImageItem038, R.id.ImageItem039,
            R.id.ImageItem040, R.id.ImageItem041, R.id.ImageItem042,
            R.id.ImageItem043, R.id.ImageItem044, R.id.ImageItem045,
            R.id.ImageItem046, R.id.ImageItem047, R.id.ImageItem048,
            R.id.ImageItem049, R.id.ImageItem050, R.id.ImageItem051,
            R.id.ImageItem052, R.id.ImageItem053, R.id.ImageItem054,
    };

    /**
     * Set by addClockView. updateClock dereferences it, so initView must run before the first
     * updateClock, which onResume does.
     */
    private LinearLayout clockLayout = null;
    /**
     * Filled by setupItems. The highlight methods index into it by the selected clock, so that
     * index must be below 54.
     */
    private ImageView[] itemViews = new ImageView[itemIds.length];
    /**
     * Ignores any action other than TIME_TICK. The system sends that once a minute, so the preview
     * changes at each minute boundary.
     */
    private BroadcastReceiver timeTickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                updateClock();
            }
        }
    };

    /**
     * The badge is added after the item image, so it becomes child 1 of the frame, the index that
     * removeNewBadge relies on.
     */
    private void addNewBadge(FrameLayout fl) {
        ImageView iv = new ImageView(this);
        iv.setImageResource(R.drawable.img_item_new);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM|Gravity.RIGHT);
        iv.setLayoutParams(params);
        fl.addView(iv);
    }

    /**
     * Reads the selection still stored in Prefs, so it must run before setSelectedClock. Otherwise
     * the old red background would stay.
     */
    private void clearSelectedHighlight() {
        int selected = Prefs.getInstance().getSelectedClock();

        //背景レイアウトの取得
        FrameLayout fl = (FrameLayout) itemViews[selected].getParent();

        //背景色のクリア
        fl.setBackgroundColor(Color.TRANSPARENT);
    }

    private void registerTimeTick() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);

        // From API 33 the receiver is registered as not exported. TIME_TICK is a system broadcast,
        // so it is still delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(timeTickReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            return;
        }
        registerReceiver(timeTickReceiver, filter);
    }

    private void removeNewBadge(FrameLayout fl) {
        // getChildAt returns null when the frame has no child at index 1, so a frame without a
        // badge is left as it is.
        View iv = fl.getChildAt(1);
        if(iv != null) {
            iv.setVisibility(View.GONE);
        }
    }

    private void refreshWidget() {
        // ウィジェットが配置されていれば表示を更新
        if(WidgetUpdater.hasWidgetInstalled(getApplicationContext())) {
            WidgetUpdater.updateWidgetViews(getApplicationContext());
        }
    }

    private void highlightSelected() {
        int selected = Prefs.getInstance().getSelectedClock();

        //背景レイアウトの取得
        FrameLayout fl = (FrameLayout) itemViews[selected].getParent();

        //背景色の変更
        fl.setBackgroundColor(Color.RED);
    }

    private void applyBackground() {
        // The selected theme index picks the row of wallpaperResources, and column 0 is drawn as
        // the page background.
        int wallpaperId = Prefs.getInstance().getSelectedTheme();

        View vMain = findViewById(R.id.LayoutTop);
        vMain.setBackgroundResource(ThemeManager.wallpaperResources[wallpaperId][0]);
    }

    private void addClockView() {
        // Inflated without a parent and added to LayoutClock. The digit views are later found
        // through clockLayout.
        View layout = LayoutInflater.from(this).inflate(R.layout.widget_clock, null);
        clockLayout = findViewById(R.id.LayoutClock);
        clockLayout.addView(layout);
    }

    private void setupItems() {
        int screenWidth = AppUtils.getScreenWidth(this);
        // Each item is a square one sixth of the screen width. For example, 1080 px gives 180 px
        // items, with 2 dp of padding on every side.
        int itemSize = screenWidth / 6;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(itemSize, itemSize);
        int padding = AppUtils.dpToPx(getApplicationContext(), 2);

        final ThemeManager themeManager = ThemeManager.getInstance();

        int itemCount = itemIds.length;
        for(int i = 0; i < itemCount; i++) {
            itemViews[i] = findViewById(itemIds[i]);

            itemViews[i].setPadding(padding, padding, padding, padding);
            itemViews[i].setLayoutParams(params);

            // Unlocked items show their thumbnail from column 11, and locked items show the key
            // image.
            if(themeManager.isClockEnabled(i)) {
                //解除済み
                itemViews[i].setImageResource(ThemeManager.clockResources[i][11]);
            } else {
                //未解除
                itemViews[i].setImageResource(R.drawable.img_clock_key);
            }
            // The index is stored as a tag so the shared click logic can recover it. The int cast
            // unboxes the stored Integer.
            itemViews[i].setTag(i);
            itemViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playClickSound();

                    int index = (int) v.getTag();
                    // A tap on a locked item only plays the click sound.
                    if(themeManager.isClockEnabled(index)) {
                        //ハイライトを消す
                        clearSelectedHighlight();

                        //選択されたインデックスを保存
                        Prefs.getInstance().setSelectedClock(index);

                        //時刻の表示を更新
                        updateClock();

                        //ハイライトを変更
                        highlightSelected();

                        //NEWを表示したアイテムであれば、NEWを削除
                        if(themeManager.isClockActive(index)) {
                            //フラグをfalseにして、次からNEWを表示しないようにする
                            themeManager.setClockActive(index, false);

                            //NEWの削除
                            removeNewBadge((FrameLayout) itemViews[index].getParent());
                        }
                    }
                }
            });

            //NEWの表示
            if(themeManager.isClockActive(i)) {
                // The badge is added during setup for every item still marked active.
                FrameLayout fl = (FrameLayout) itemViews[i].getParent();
                addNewBadge(fl);
            }
        }
    }

    private void setupSetupHint() {
        // The hint base stays hidden unless Prefs says it should be shown.
        if(Prefs.getInstance().shouldShowSetupHint()) {
            TextView tvHint = findViewById(R.id.TextHowtoSetup);
            tvHint.setText(R.string.how_to_setup_widget);

            View vBase = findViewById(R.id.LayoutHowToSetupBase);
            vBase.setVisibility(View.VISIBLE);

            View vHint = findViewById(R.id.LayoutHowToSetup);
            vHint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    playClickSound();
                    showWidgetSuggestDialog();
                }
            });
        }
    }

    private void initView() {
        setContentView(R.layout.activity_clock_kisekae);

        // The order matters: the clock view must exist before updateClock, and the item views must
        // be set up before onResume calls highlightSelected.
        applyBackground();
        addClockView();
        setupItems();
        setupSetupHint();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("InflateParams")
    private void showHowToSetupDialog() {
        View layout = LayoutInflater.from(this).inflate(R.layout.dialog_how_to_set_widget, null);
        final AppDialog dialog = new AppDialog(this);
        dialog.setView(layout);

        dialog.show();

        layout.findViewById(R.id.ButtonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playClickSound();
                dialog.cancel();
            }
        });
    }

    @SuppressLint("InflateParams")
    private void showWidgetSuggestDialog() {
        // The dialog cannot be cancelled by back or by tapping outside, so the close button is the
        // only way to dismiss it.
        final AppDialog dialog = new AppDialog(this);
        final View layout = LayoutInflater.from(this).inflate(R.layout.dialog_widget_suggest, null);
        dialog.setView(layout);
        dialog.setCancelable(false);

        //「今後表示しない」を表示
        layout.findViewById(R.id.LayoutNoDisplay).setVisibility(View.VISIBLE);
        layout.findViewById(R.id.ViewDividerForNoDisplay).setVisibility(View.VISIBLE);

        //閉じるボタン
        layout.findViewById(R.id.ButtonClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checked = ((ToggleButton) layout.findViewById(R.id.ToggleNoDisplay)).isChecked();
                // A checked "don't show again" toggle turns off the suggestion in Prefs and hides
                // the hint at once, without waiting for a recreate.
                if(checked) {
                    Prefs.getInstance().setWidgetSuggestEnabled(false);
                    findViewById(R.id.LayoutHowToSetupBase).setVisibility(View.GONE);
                }

                dialog.cancel();
            }
        });

        //設定方法
        layout.findViewById(R.id.ButtonHowto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The how-to dialog opens on top of this one, which stays open underneath.
                showHowToSetupDialog();
            }
        });

        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Paired with registerTimeTick in onResume, so the receiver is registered only while the
        // screen is in the foreground.
        unregisterTimeTick();

        // Done on leaving the screen so a placed widget picks up any clock chosen here.
        refreshWidget();
    }

    private void unregisterTimeTick() {
        unregisterReceiver(timeTickReceiver);
    }

    private void updateClock() {
        int selectedIndex = Prefs.getInstance().getSelectedClock();

        //時刻の取得
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);

        ImageView ivLeft = clockLayout.findViewById(R.id.ImageLeft);
        ImageView ivHour10 = clockLayout.findViewById(R.id.ImageHour10);
        ImageView ivHour01 = clockLayout.findViewById(R.id.ImageHour01);
        ImageView ivColon = clockLayout.findViewById(R.id.ImageColon);
        ImageView ivMinute10 = clockLayout.findViewById(R.id.ImageMinute10);
        ImageView ivMinute01 = clockLayout.findViewById(R.id.ImageMinute01);
        ImageView ivRight = clockLayout.findViewById(R.id.ImageRight);
        ImageView ivBackground = clockLayout.findViewById(R.id.ImageBackground);

        //時計の更新
        if(Prefs.getInstance().is24HourFormat()) {
            ivHour10.setVisibility(View.VISIBLE);
            ivHour10.setImageResource(ThemeManager.clockResources[selectedIndex][hour / 10]);
            ivHour01.setImageResource(ThemeManager.clockResources[selectedIndex][hour % 10]);
        } else {
            int hour12 = hour % 12;
            if(hour12 < 10) {
                ivHour10.setVisibility(View.GONE);
            } else {
                ivHour10.setVisibility(View.VISIBLE);
            }
            // The tens image is set even while that view is hidden, so it is already correct when
            // the view becomes visible again.
            ivHour10.setImageResource(ThemeManager.clockResources[selectedIndex][hour12 / 10]);
            ivHour01.setImageResource(ThemeManager.clockResources[selectedIndex][hour12 % 10]);
        }
        ivLeft.setImageResource(ThemeManager.clockResources[selectedIndex][13]);

        ivColon.setImageResource(ThemeManager.clockResources[selectedIndex][10]);
        ivMinute10.setImageResource(ThemeManager.clockResources[selectedIndex][minute / 10]);
        ivMinute01.setImageResource(ThemeManager.clockResources[selectedIndex][minute % 10]);
        ivRight.setImageResource(ThemeManager.clockResources[selectedIndex][14]);
        ivBackground.setImageResource(ThemeManager.clockResources[selectedIndex][12]);
    }

    /**
     * Called from onResume before the tick receiver is registered, so the preview is current at
     * once instead of after the next minute boundary.
     */
    private void refresh() {
        //時計の表示更新
        updateClock();

        //ハイライトの表示
        highlightSelected();
    }

    @Override
    protected void onResume() {
        super.onResume();

        refresh();

        registerTimeTick();
    }
}
