/*
 * Derives the lesson audio file ending from the fast playback flag, read afresh on each call.
 */
package util;

import android.content.Context;

import settings.AudioSpeedPrefs;

public class AppConfig {
    /** The end of a lesson's audio file name: the normal recording, or the slow one. */
    public static String getAudioSuffix(Context context) {
        return AudioSpeedPrefs.isFast(context) ? ".mp3" : "_slow.mp3";
    }
}
