/*
 * Static flags kept in the same settings file as LanguagePrefs, so their keys share its namespace.
 * Fast defaults to true, replay and sentence translation to false, and AppConfig turns the fast
 * flag into the audio file suffix.
 */
package settings;

import android.content.Context;

import prefs.LanguagePrefs;

/**
 * Lesson playback choices: fast or slow audio, replay at the end, and whether a tap translates a
 * word or a whole sentence.
 */
public class AudioSpeedPrefs {
    public static boolean isFast(Context context) {
        // Read on every call, so a change made through setFast applies to the next suffix lookup.
        return LanguagePrefs.prefs(context).getBoolean("fast", true);
    }

    public static void setFast(Context context, boolean fast) {
        LanguagePrefs.prefs(context).edit().putBoolean("fast", fast).apply();
    }

    public static boolean isReplayEnabled(Context context) {
        return LanguagePrefs.prefs(context).getBoolean("replay", false);
    }

    public static void setReplayEnabled(Context context, boolean replay) {
        LanguagePrefs.prefs(context).edit().putBoolean("replay", replay).apply();
    }

    public static boolean isSentenceTranslation(Context context) {
        return LanguagePrefs.prefs(context).getBoolean("sentence_translation", false);
    }

    public static void setSentenceTranslation(Context context, boolean sentence) {
        LanguagePrefs.prefs(context).edit().putBoolean("sentence_translation", sentence).apply();
    }
}
