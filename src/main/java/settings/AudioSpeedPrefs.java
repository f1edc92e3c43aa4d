package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Lesson playback choices: fast or slow audio, replay at the end, and whether a tap translates a
 * word or a whole sentence.
 */
public class AudioSpeedPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public static boolean isFast(Context context) {
        return prefs(context).getBoolean("fast", true);
    }

    public static void setFast(Context context, boolean fast) {
        prefs(context).edit().putBoolean("fast", fast).apply();
    }

    public static boolean isReplayEnabled(Context context) {
        return prefs(context).getBoolean("replay", false);
    }

    public static void setReplayEnabled(Context context, boolean replay) {
        prefs(context).edit().putBoolean("replay", replay).apply();
    }

    public static boolean isSentenceTranslation(Context context) {
        return prefs(context).getBoolean("sentence_translation", false);
    }

    public static void setSentenceTranslation(Context context, boolean sentence) {
        prefs(context).edit().putBoolean("sentence_translation", sentence).apply();
    }
}
