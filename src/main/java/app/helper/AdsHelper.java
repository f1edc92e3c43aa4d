/*
 * Static helpers shared across screens. getDbPath and getDbLock name the content database and the
 * lock that CategoryLoadTask holds while it copies the bundled database into place.
 * setTranslatableText splits text into words or sentences and makes each a link whose tap goes
 * through showTranslation to DictionaryActivity. speak keeps one TextToSpeech engine in a static
 * field, and scheduleAlarms reads the alarm state that setAlarmState stores.
 */
package app.helper;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.jalnotia.englishlistening.receiver.AlarmLearnLanguageReceiver;
import com.jalnotia.englishlistening.receiver.AlarmReceiver;
import com.jalnotia.englishlistening.translate.DictionaryActivity;

import java.text.BreakIterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.lang.LocaleUtils;
import prefs.LanguagePrefs;
import settings.AudioSpeedPrefs;

/**
 * Shared helpers: the content database's place and lock, time text, tap-to-translate text,
 * speech, and the reminder alarms.
 */
public class AdsHelper {
    private static final Object DB_LOCK = new Object();
    /**
     * A match starts at a character that is neither whitespace nor a full stop, question or
     * exclamation mark, and runs up to and takes one such mark if present; for "Hi. Yes!" it
     * yields "Hi." and "Yes!".
     */
    private static final Pattern SENTENCE = Pattern.compile("[^\\s。？！.?!][^。？！.?!]*[。？！.?!]?");
    private static TextToSpeech textToSpeech;

    public static String getDbPath(Context context) {
        return context.getDatabasePath("japanese_listening.db").getPath();
    }

    public static Object getDbLock() {
        return DB_LOCK;
    }

    /** "mm:ss", e.g. 83000 ms gives "01:23". */
    public static String formatTime(long ms) {
        long seconds = ms / 1000;
        // Minutes are not wrapped at 60, so 3,723,000 ms gives "62:03".
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Makes each word, or each sentence when so chosen, a tap that opens its translation. */
    public static void setTranslatableText(Activity activity, TextView textView, String text) {
        if (text == null) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        if (AudioSpeedPrefs.isSentenceTranslation(activity)) {
            Matcher matcher = SENTENCE.matcher(text);
            while (matcher.find()) {
                link(activity, spannable, matcher.start(), matcher.end());
            }
        } else {
            // Japanese puts no spaces between words, so the word iterator finds them.
            BreakIterator words = BreakIterator.getWordInstance(Locale.JAPANESE);
            words.setText(text);
            // Each pass takes the span between two neighbouring boundaries; segments that start
            // with a space or punctuation mark are left unlinked.
            for (int start = words.first(), end = words.next(); end != BreakIterator.DONE; start = end, end = words.next()) {
                if (Character.isLetterOrDigit(text.codePointAt(start))) {
                    link(activity, spannable, start, end);
                }
            }
        }
        textView.setText(spannable);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private static void link(Activity activity, SpannableString spannable, int start, int end) {
        // The text is copied now, so each span's tap translates exactly the piece it covers.
        String piece = spannable.subSequence(start, end).toString();
        spannable.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The source language is always Japanese; the target is the user's language from
                // LocaleUtils.
                showTranslation(activity, piece, "ja");
            }
        }, start, end, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static void showTranslation(Activity activity, String text, String from) {
        Intent intent = new Intent(activity, DictionaryActivity.class);
        intent.putExtra("EXTRA_WORD_TRANSLATE", text);
        intent.putExtra("EXTRA_FROM_TRANSLATE", from);
        intent.putExtra("EXTRA_TO_TRANSLATE", LocaleUtils.getLanguageCode(activity));
        activity.startActivity(intent);
    }

    public static void speak(Activity activity, String text, String language) {
        // Shutting down the previous engine means only one is alive at a time.
        if (textToSpeech != null) {
            textToSpeech.shutdown();
        }
        textToSpeech = new TextToSpeech(activity.getApplicationContext(), status -> {
            // Speaking waits for this callback because the engine is not ready until it reports
            // success; on failure nothing is said.
            if (status == TextToSpeech.SUCCESS) {
                textToSpeech.setLanguage(new Locale(language));
                textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null, "speak");
            }
        });
    }

    public static void setAlarmState(Context context, int state) {
        LanguagePrefs.prefs(context).edit().putInt("alarm_state", state).apply();
    }

    /** With the alarms on, reminds of a favorite every chosen interval and to learn once a day. */
    public static void scheduleAlarms(Context context) {
        // Only state 1 schedules anything; the default of 0 leaves the alarms off.
        if (LanguagePrefs.prefs(context).getInt("alarm_state", 0) != 1) {
            return;
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The interval is in hours: for 3 it is 10,800,000 ms, and the first reminder fires that
        // long after now.
        long interval = LanguagePrefs.getRemindInterval(context) * AlarmManager.INTERVAL_HOUR;
        long now = System.currentTimeMillis();
        manager.setRepeating(AlarmManager.RTC_WAKEUP, now + interval, interval, broadcast(context, AlarmReceiver.class));
        manager.setRepeating(AlarmManager.RTC_WAKEUP, now + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
                broadcast(context, AlarmLearnLanguageReceiver.class));
    }

    private static PendingIntent broadcast(Context context, Class<?> receiver) {
        // Request code 0 with FLAG_UPDATE_CURRENT gives one PendingIntent per receiver class, so
        // calling scheduleAlarms again replaces each alarm rather than adding another.
        return PendingIntent.getBroadcast(context, 0, new Intent(context, receiver),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
