/*
 * Drives the settings screen opened from the home menu and checks that each choice is both stored
 * in LanguagePrefs and shown back on screen. It then checks that the stored choices change what
 * the lesson reader returns. Content and the English language are set before HomeActivity is
 * built, because the reader queries depend on both.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.TextView;

import com.jalnotia.englishlistening.HomeActivity;
import com.jalnotia.japaneselistening.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import host.AppHost;
import lesson.store.LessonDbReader;
import lesson.store.LessonStoreTest;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import prefs.LanguagePrefs;
import settings.AudioSpeedPrefs;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    final Context context = RuntimeEnvironment.getApplication();

    @After
    public void resetImageLoader() {
        ImageLoader.getInstance().destroy();
    }

    static void choose(int item) {
        // Acts on the most recently shown alert dialog, so it must follow the click that opened
        // the list; item is a zero-based list position.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    @Test
    public void settingsStoreAndShowChoices() throws Exception {
        LessonStoreTest.installContent(context);
        LanguagePrefs.setLanguage(context, "en");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.menu_setting).performClick();
        // The settings fragment appears asynchronously, so the test waits for its audio label
        // before clicking its rows.
        AppHost.waitFor(() -> home.findViewById(R.id.tv_audio) != null);

        home.findViewById(R.id.ln_sound_remind).performClick();
        choose(2);
        assertEquals(2, LanguagePrefs.getRemindSound(context));
        assertEquals("Silent", ((TextView) home.findViewById(R.id.tv_sound_remind)).getText().toString());
        home.findViewById(R.id.ln_interval_remind).performClick();
        // Position 5 is stored as 6 hours, so the list index and the stored hour count are not the
        // same number.
        choose(5);
        assertEquals(6, LanguagePrefs.getRemindInterval(context));
        assertEquals("6 hours", ((TextView) home.findViewById(R.id.tv_interval_remind)).getText().toString());

        // The first click turns audio to slow, so the default is fast. The first category-6
        // lesson's file name gains a _slow suffix, 3.mp3 becoming 3_slow.mp3, and loses it again
        // on the second click.
        home.findViewById(R.id.ln_audio).performClick();
        assertFalse(AudioSpeedPrefs.isFast(context));
        assertEquals("SLOW", ((TextView) home.findViewById(R.id.tv_audio)).getText().toString());
        assertEquals("3_slow.mp3", new LessonDbReader(context).loadLessonsByCategory(6).get(0).getAudioFileName(context));
        home.findViewById(R.id.ln_audio).performClick();
        assertEquals("FAST", ((TextView) home.findViewById(R.id.tv_audio)).getText().toString());
        assertEquals("3.mp3", new LessonDbReader(context).loadLessonsByCategory(6).get(0).getAudioFileName(context));

        home.findViewById(R.id.ln_choose_language).performClick();
        choose(1);
        assertEquals("vi", LanguagePrefs.getLanguage(context));
        // Topic translations are read in the chosen language, so switching to vi changes the text
        // of the first level-1 topic.
        assertEquals("Chào hỏi", new LessonDbReader(context).loadTopics(1).get(0).getTranslation());
    }
}
