/*
 * Keeps the app's persistent settings in one private SharedPreferences file named "prefs", reached
 * through a single process-wide instance. Typed generic getters and putters sit under named
 * accessors, and each named accessor fixes one key and its default. Every put uses apply, so the
 * in-memory value changes at once and the disk write happens later. The screens, the live
 * wallpaper and the gacha logic share their state through these accessors, e.g. the selected theme
 * index that the wallpaper engine reads.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

/**
 * App settings over SharedPreferences. init must run before any get or put.
 */
public class Prefs {

    private static final Prefs instance = new Prefs();

    private Context context = null;
    private SharedPreferences preferences = null;

    public static Prefs getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        // The application context ties the file to the process rather than to whichever screen
        // called init. MODE_PRIVATE makes the file readable only by this app.
        preferences = this.context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // apply returns before the write reaches disk, but a later get in the same process already
        // sees the new value.
        preferences.edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    // null removes the key, so the next get returns the default
    public void putString(String key, String value) {
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    // 時計の着せ替え
    public int getSelectedClock() {
        // 0 until a clock is chosen, which selects the first clock.
        return getInt("pref_selected_clock", 0);
    }

    public void setSelectedClock(int index) {
        putInt("pref_selected_clock", index);
    }

    // 壁紙の着せ替え
    public int getSelectedTheme() {
        return getInt("pref_selected_theme", 0);
    }

    public void setSelectedTheme(int index) {
        putInt("pref_selected_theme", index);
    }

    public long getFirstLaunchTime() {
        // 0 means no first-launch time has been stored yet.
        return getLong("pref_first_launch_time", 0);
    }

    public void setFirstLaunchTime(long time) {
        putLong("pref_first_launch_time", time);
    }

    public int getStampDays() {
        return getInt("pref_stamp_days", 0);
    }

    public void setStampDays(int days) {
        putInt("pref_stamp_days", days);
    }

    public String getBonusStamps() {
        // Empty string when nothing is saved, and also after a null put has removed the key. The
        // text is saved as a comma list, e.g. "5,12,3,8".
        return getString("pref_bonus_stamps", "");
    }

    public void setBonusStamps(String stamps) {
        putString("pref_bonus_stamps", stamps);
    }

    public int getMissCount() {
        return getInt("pref_miss_count", 0);
    }

    public void setMissCount(int count) {
        putInt("pref_miss_count", count);
    }

    public boolean isReminderEnabled() {
        // No setter exists here, so the reminder counts as on unless something else writes this
        // key.
        return getBoolean("pref_reminder_enabled", true);
    }

    // 端末の12/24時間表示の設定に従う
    public boolean is24HourFormat() {
        // Nothing is stored for this: it asks the system on every call, using the context kept by
        // init.
        return DateFormat.is24HourFormat(context);
    }

    // ウィジェット設定方法の案内
    public boolean shouldShowSetupHint() {
        // Stays true until setWidgetSuggestEnabled(false) is saved, so the hint shows on a fresh
        // install.
        return getBoolean("pref_widget_suggest", true);
    }

    public void setWidgetSuggestEnabled(boolean enabled) {
        putBoolean("pref_widget_suggest", enabled);
    }

    // ライブ壁紙設定方法の案内
    public boolean shouldShowHowToSetup() {
        // Stays true until setShowSetupGuide(false) is saved.
        return getBoolean("pref_setup_guide", true);
    }

    public void setShowSetupGuide(boolean show) {
        putBoolean("pref_setup_guide", show);
    }

    // 新しく解除された時計・壁紙のNEW表示
    public boolean isNewClockUnlocked() {
        // false until an unlock sets it. The main screen clears it when the clock picker is
        // opened.
        return getBoolean("pref_new_clock", false);
    }

    public void setNewClockUnlocked(boolean unlocked) {
        putBoolean("pref_new_clock", unlocked);
    }

    public boolean isNewWallpaperUnlocked() {
        return getBoolean("pref_new_wallpaper", false);
    }

    public void setNewWallpaperUnlocked(boolean unlocked) {
        putBoolean("pref_new_wallpaper", unlocked);
    }
}
