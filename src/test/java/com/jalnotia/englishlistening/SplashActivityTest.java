/*
 * Launches the app through AppHost.launch, which reaches HomeActivity with the local server
 * running, and checks that the launch count is 1 and that the category list fills asynchronously
 * with the three level-one topics, the first having the expected title and English translation.
 */
package com.jalnotia.englishlistening;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.jalnotia.japaneselistening.R;

import host.AppHost;
import model.LessonEntry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import prefs.LanguagePrefs;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    StandInServer server;

    @Before
    public void startNetwork() throws Exception {
        server = AppHost.startNetwork();
    }

    @After
    public void stopNetwork() {
        server.stop();
    }

    @Test
    public void splashRunsIntoHomeShowingLevelOneTopics() throws Exception {
        HomeActivity home = AppHost.launch();
        assertEquals(1, LanguagePrefs.getLaunchCount(home));
        ListView list = home.findViewById(R.id.listcategory);
        // The adapter is set only after the topics load, so the list is polled until it has one.
        AppHost.waitFor(() -> list.getAdapter() != null);
        ListAdapter topics = list.getAdapter();
        assertEquals(3, topics.getCount());
        assertEquals("あいさつ", ((LessonEntry) topics.getItem(0)).getTitle());
        assertEquals("Greetings", ((LessonEntry) topics.getItem(0)).getTranslation());
    }
}
