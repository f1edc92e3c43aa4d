/*
 * Static accessors over one private SharedPreferences file named settings; every getter supplies
 * its own default and every setter uses apply, which updates memory at once and writes to disk in
 * the background. AudioSpeedPrefs reaches the same file through prefs, so key names must stay
 * unique across both classes. Nothing is cached here, so each call reads the current stored value.
 */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored choices and counters: language, ads removed, rating, reminders, playback modes
 * and how often each promotion was shown.
 */
public class LanguagePrefs {
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static String getLanguage(Context context) {
        // null until a language is first chosen, so callers must handle that case.
        return prefs(context).getString("language", null);
    }

    public static void setLanguage(Context context, String code) {
        prefs(context).edit().putString("language", code).apply();
    }

    public static boolean isAdsRemoved(Context context) {
        return prefs(context).getBoolean("remove_ads", false);
    }

    public static void setRemoveAds(Context context, boolean removed) {
        prefs(context).edit().putBoolean("remove_ads", removed).apply();
    }

    public static boolean isRated(Context context) {
        return prefs(context).getBoolean("rated", false);
    }

    public static void setRated(Context context, boolean rated) {
        prefs(context).edit().putBoolean("rated", rated).apply();
    }

    public static int getLaunchCount(Context context) {
        // Counters have no increment: callers read the value, add to it and set it back.
        return prefs(context).getInt("launch_count", 0);
    }

    public static void setLaunchCount(Context context, int count) {
        prefs(context).edit().putInt("launch_count", count).apply();
    }

    public static int getAdShowCount(Context context) {
        return prefs(context).getInt("ad_show_count", 0);
    }

    public static void setAdShowCount(Context context, int count) {
        prefs(context).edit().putInt("ad_show_count", count).apply();
    }

    public static int getAppShowCount(Context context, String packageName) {
        // One counter per package, the package name being appended to the key prefix.
        return prefs(context).getInt("app_show_count_" + packageName, 0);
    }

    public static void setAppShowCount(Context context, String packageName, int count) {
        prefs(context).edit().putInt("app_show_count_" + packageName, count).apply();
    }

    /** Hours between two reminders, 1 to 12. */
    public static int getRemindInterval(Context context) {
        // Defaults to 4 hours; setRemindInterval stores whatever it is given, so callers keep to
        // the range.
        return prefs(context).getInt("remind_interval", 4);
    }

    public static void setRemindInterval(Context context, int hours) {
        prefs(context).edit().putInt("remind_interval", hours).apply();
    }

    public static int getRemindSound(Context context) {
        return prefs(context).getInt("remind_sound", 0);
    }

    public static void setRemindSound(Context context, int sound) {
        prefs(context).edit().putInt("remind_sound", sound).apply();
    }

    public static boolean isAutoNext(Context context) {
        // Auto next defaults to on, while repeat defaults to off.
        return prefs(context).getBoolean("auto_next", true);
    }

    public static void setAutoNext(Context context, boolean autoNext) {
        prefs(context).edit().putBoolean("auto_next", autoNext).apply();
    }

    public static boolean isRepeat(Context context) {
        return prefs(context).getBoolean("repeat", false);
    }

    public static void setRepeat(Context context, boolean repeat) {
        prefs(context).edit().putBoolean("repeat", repeat).apply();
    }
}
