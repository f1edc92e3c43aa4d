/*
 * Tests the lesson reader against the bundled content database and the bookmark store's flag
 * handling. installContent is shared setup that runs the content load task and waits for the
 * database file, and lesson builds entries with only the fields the bookmark store needs.
 */
package lesson.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import app.helper.AdsHelper;
import app.lang.CategoryQuery;
import app.task.CategoryLoadTask;
import host.AppHost;
import model.LessonEntry;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import prefs.LanguagePrefs;
import settings.AudioSpeedPrefs;

@RunWith(RobolectricTestRunner.class)
public class LessonStoreTest {
    final Context context = RuntimeEnvironment.getApplication();

    /** Installs the bundled content database as the splash screen does. */
    public static void installContent(Context context) throws InterruptedException {
        CategoryQuery query = new CategoryQuery();
        query.setAction(4);
        new CategoryLoadTask(context, new Handler(Looper.getMainLooper()), query).execute();
        AppHost.waitFor(() -> new File(AdsHelper.getDbPath(context)).exists());
    }

    static LessonEntry lesson(int id, int dateOrder, boolean favorite) {
        LessonEntry lesson = new LessonEntry();
        lesson.setId(id);
        lesson.setDateOrder(dateOrder);
        lesson.setFavorite(favorite);
        return lesson;
    }

    @Test
    public void readerGivesEmptyListsWithoutDatabaseAndFallsBackToEnglish() throws Exception {
        LessonDbReader reader = new LessonDbReader(context);
        // Before any install both queries give empty lists rather than throwing.
        assertTrue(reader.loadTopics(1).isEmpty() && reader.loadLessonsByCategory(6).isEmpty());

        installContent(context);
        LanguagePrefs.setLanguage(context, "fr");
        // French is expected to fall back: the topic comes back with its English name and the
        // fallback flag set, while Spanish does not.
        LessonEntry topic = reader.loadTopics(2).get(0);
        assertEquals("Weather", topic.getTranslation());
        assertTrue(topic.isUsingFallbackLanguage());
        LanguagePrefs.setLanguage(context, "es");
        assertFalse(reader.loadTopics(2).get(0).isUsingFallbackLanguage());

        ArrayList<LessonEntry> phrases = reader.loadPhrases(4);
        // Phrases of topic 4 come back as ids 41, 42, 43 in that order, with the audio file named
        // after the id and the topic id taken from the argument.
        assertEquals(Arrays.asList(41, 42, 43), Arrays.asList(phrases.get(0).getId(), phrases.get(1).getId(), phrases.get(2).getId()));
        assertEquals("41.mp3", phrases.get(0).getAudioFileName());
        assertEquals(4, phrases.get(0).getTopicId());

        AudioSpeedPrefs.setFast(context, false);
        ArrayList<LessonEntry> lessons = reader.loadLessonsByCategory(6);
        assertEquals(3, lessons.size());
        assertEquals(3, lessons.get(0).getId());
        // With slow speed the lesson URL ends in the id plus _slow, so lesson 3 maps to
        // /mp3/3_slow.mp3.
        assertTrue(lessons.get(0).getAudioUrl().endsWith("/mp3/3_slow.mp3"));
    }

    @Test
    public void bookmarksKeepOneRowPerLessonAndSyncTheirFlags() {
        BookmarkDbHelper store = new BookmarkDbHelper(context);
        // A null lesson is not stored and gives 0.
        assertEquals(0, store.insertLesson(null));
        store.replaceLesson(lesson(1, 10, true));
        store.replaceLesson(lesson(2, 20, true));
        LessonEntry downloaded = lesson(2, 20, true);
        downloaded.setDownloaded(true);
        store.replaceLesson(downloaded);
        // Replacing lesson 2 twice still leaves one row per id, two in all.
        assertEquals(2, store.getAllLessons().size());
        assertEquals(2, store.getFavoriteLessons().get(0).getId());

        LessonEntry unmarked = lesson(1, 10, true);
        store.insertLesson(unmarked);
        // Inserting a lesson already stored as favorite unmarks it, in the passed entry and in the
        // store, leaving only lesson 2.
        assertFalse(unmarked.isFavorite());
        assertEquals(1, store.getFavoriteLessons().size());

        ArrayList<LessonEntry> shown = new ArrayList<>(Arrays.asList(lesson(2, 0, false), lesson(3, 0, true)));
        shown.get(1).setDownloaded(true);
        // Flags come from the store and overwrite what the shown list held: lesson 2 is stored
        // favorite and downloaded, so both turn true, while lesson 3 is not stored, so both turn
        // false.
        store.syncDownloadStates(shown);
        assertTrue(shown.get(0).isFavorite() && shown.get(0).isDownloaded());
        assertFalse(shown.get(1).isFavorite() || shown.get(1).isDownloaded());
    }
}
