/*
 * Exercises the home screen's lists against installed test content: topic rows with translations
 * and icons, the old lessons list with favorites, filtering and opening, and the favorites list
 * with its empty state and row selection. Each test builds HomeActivity with Robolectric and waits
 * through AppHost.waitFor for lists filled in the background. It then drives rows through getView
 * and performClick and reads the intents they start. Favorites persist in BookmarkDbHelper from
 * one activity to the next.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.englishlistening.HomeActivity;
import com.jalnotia.englishlistening.LessonDetailActivity;
import com.jalnotia.englishlistening.LevelDetailActivity;
import com.jalnotia.japaneselistening.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;

import lesson.store.BookmarkDbHelper;
import lesson.store.LessonDbReader;
import lesson.store.LessonStoreTest;
import model.LessonEntry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import host.AppHost;
import prefs.LanguagePrefs;

@RunWith(RobolectricTestRunner.class)
public class ListFragmentsTest {
    final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void install() throws Exception {
        // Runs before each test, so every activity built below reads the same installed content.
        LessonStoreTest.installContent(context);
    }

    @After
    public void resetImageLoader() {
        // The image loader is a shared singleton; destroying it keeps one test's configuration and
        // pending loads from reaching the next test.
        ImageLoader.getInstance().destroy();
    }

    static BaseAdapter adapterOf(HomeActivity home, int listId) throws InterruptedException {
        // Lists are filled asynchronously, so both the view and its adapter are awaited before the
        // cast.
        AppHost.waitFor(() -> home.findViewById(listId) != null && ((ListView) home.findViewById(listId)).getAdapter() != null);
        return (BaseAdapter) ((ListView) home.findViewById(listId)).getAdapter();
    }

    static HomeActivity home(Intent intent) {
        // Runs the full create, start and resume sequence; the tests pass null for a plain launch.
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }

    @Test
    public void topicListShowsLevelTopicsWithIconsAndOpensTheTopic() throws Exception {
        // Set before the activity is built, so the list is created with this language.
        LanguagePrefs.setLanguage(context, "fr");
        HomeActivity home = home(null);
        BaseAdapter topics = adapterOf(home, R.id.listcategory);
        // Position 1 is the second topic; the click below must open it at category position 1 of
        // level 1.
        View row = topics.getView(1, null, null);
        assertEquals("自己紹介", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Introductions", ((TextView) row.findViewById(R.id.tv_translate)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_translate).getVisibility());
        ImageView icon = row.findViewById(R.id.img_topic);
        // Icons load asynchronously, so the drawable is awaited.
        AppHost.waitFor(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());

        row.findViewById(R.id.item_topic).performClick();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(LevelDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("EXTRA_CONVERSATION_CATEGORY_LEVEL", 0));
        assertEquals(1, opened.getIntExtra("EXTRA_CONVERSATION_CATEGORY_POSITION", 0));
    }

    @Test
    public void oldLessonsMarkFavoritesFilterAndOpen() throws Exception {
        HomeActivity home = home(null);
        // Switches the home screen to the lesson fragment, tagged fragment, before its list can be
        // read.
        home.findViewById(R.id.menu_old_lesson).performClick();
        AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("fragment") instanceof LessonFragment);
        BaseAdapter lessons = adapterOf(home, R.id.listcategory);
        assertEquals(3, lessons.getCount());

        // Row 2 is the lesson with id 1, as the favorite mark set on it is later read back under
        // that id.
        View row = lessons.getView(2, null, null);
        assertEquals("A short story about my dog.", ((TextView) row.findViewById(R.id.tv_translate)).getText().toString());
        // The translate icon starts an activity carrying the Japanese text under
        // EXTRA_WORD_TRANSLATE.
        row.findViewById(R.id.img_translate).performClick();
        assertEquals("私の犬", shadowOf(home).getNextStartedActivity().getStringExtra("EXTRA_WORD_TRANSLATE"));
        row.findViewById(R.id.img_fav).performClick();
        assertEquals(1, new BookmarkDbHelper(context).getFavoriteLessons().get(0).getId());
        // A new activity reloads the list, showing that the mark was stored and not only kept in
        // the adapter.
        HomeActivity next = home(null);
        next.findViewById(R.id.menu_old_lesson).performClick();
        AppHost.waitFor(() -> next.getSupportFragmentManager().findFragmentByTag("fragment") instanceof LessonFragment);
        BaseAdapter again = adapterOf(next, R.id.listcategory);
        assertTrue(((LessonEntry) again.getItem(2)).isFavorite());
        // Clicking the mark a second time removes the lesson from the store entirely.
        again.getView(2, null, null).findViewById(R.id.img_fav).performClick();
        assertTrue(new BookmarkDbHelper(context).getFavoriteLessons().isEmpty());

        ((Filterable) again).getFilter().filter("天気");
        // Filtering runs asynchronously, so the count is awaited; only lesson 2 matches the term.
        AppHost.waitFor(() -> again.getCount() == 1);
        assertEquals(2, ((LessonEntry) again.getItem(0)).getId());
        // The opened lesson travels as a serialized LessonEntry extra.
        again.getView(0, null, null).findViewById(R.id.item_general).performClick();
        Intent opened = shadowOf(next).getNextStartedActivity();
        assertEquals(LessonDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, ((LessonEntry) opened.getSerializableExtra("EXTRA_LESSON_ENTRY")).getId());
    }

    @Test
    public void favoritesListMarkedLessonsAndSelectTheAskedRow() throws Exception {
        // With no favorites stored yet, the empty-state view must show.
        HomeActivity empty = home(new Intent().putExtra("EXTRA_PHRASE_ENTRY_POS", 0));
        AppHost.waitFor(() -> empty.findViewById(R.id.ln_empty) != null
                && empty.findViewById(R.id.ln_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.findViewById(R.id.ln_empty).getVisibility());

        BookmarkDbHelper store = new BookmarkDbHelper(context);
        // Marks every lesson of category 6 as a favorite directly in the store, which gives three
        // rows.
        for (LessonEntry lesson : new LessonDbReader(context).loadLessonsByCategory(6)) {
            lesson.setFavorite(true);
            store.replaceLesson(lesson);
        }
        // Asks for row 1 to be selected through the position extra.
        HomeActivity home = home(new Intent().putExtra("EXTRA_PHRASE_ENTRY_POS", 1));
        BaseAdapter favorites = adapterOf(home, R.id.list_fav);
        assertEquals(3, favorites.getCount());
        assertEquals(View.GONE, home.findViewById(R.id.ln_empty).getVisibility());
        // Advances the main looper by 500 ms so work posted with up to that delay runs before the
        // colours are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int selected = context.getResources().getColor(R.color.text_red_500_color);
        // Only the requested row takes the selected colour, while row 0 keeps a different one.
        assertEquals(selected, ((TextView) favorites.getView(1, null, null).findViewById(R.id.title)).getCurrentTextColor());
        assertFalse(selected == ((TextView) favorites.getView(0, null, null).findViewById(R.id.title)).getCurrentTextColor());
    }
}
