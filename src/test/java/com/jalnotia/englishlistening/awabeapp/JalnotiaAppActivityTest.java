/*
 * Checks the list of other apps. Building HomeActivity makes it download an apps database; the
 * apps screen then reads it into a list whose rows show a title and an icon loaded through the
 * ImageLoader singleton. A row click starts a market details intent. The test waits on each
 * asynchronous step in turn: first the database file, then the adapter, then the icon drawable.
 */
package com.jalnotia.englishlistening.awabeapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotia.englishlistening.HomeActivity;
import com.jalnotia.japaneselistening.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import app.lang.AudioFileUtils;
import host.AppHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JalnotiaAppActivityTest {
    StandInServer server;

    @Before
    public void startNetwork() throws Exception {
        server = AppHost.startNetwork();
    }

    @After
    public void stopNetwork() {
        server.stop();
        // ImageLoader is a process-wide singleton, so destroying it stops its work and lets the
        // next test initialise it afresh.
        ImageLoader.getInstance().destroy();
    }

    @Test
    public void homeDownloadsTheAppsListWhichShowsEntriesAndOpensTheirStorePage() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // findFile returns null until the apps database has been written, so waitFor blocks until
        // then.
        AppHost.waitFor(() -> AudioFileUtils.findFile(home, "com.jalnotia", "jalnotia_apps_new.db") != null);

        // Built only after the file exists, so the screen can read its entries at once.
        Activity apps = Robolectric.buildActivity(JalnotiaAppActivity.class).setup().get();
        ListView list = apps.findViewById(R.id.list_app);
        AppHost.waitFor(() -> list.getAdapter() != null);
        ListAdapter entries = list.getAdapter();
        assertEquals(3, entries.getCount());
        View row = entries.getView(1, null, list);
        assertEquals("Word Builder", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        ImageView icon = row.findViewById(R.id.img_icon_app);
        // The icon loads on the image loader's own threads; waitFor polls until a drawable is set.
        AppHost.waitFor(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());
        row.performClick();
        // Clicking the row starts an intent whose data is a market details URI carrying the listed
        // app's package.
        assertEquals("market://details?id=com.example.listening.two", shadowOf(apps).getNextStartedActivity().getDataString());
    }
}
