/*
 * Drives the home screen's side menu and its back button, with a local server started before each
 * test and the image loader torn down after. Menu clicks either swap the fragment tagged
 * "fragment" or start other activities, and started() picks the wanted intent out of the queue of
 * started activities. Back alternates between an app promotion and a rating prompt, counted in
 * LanguagePrefs. AppRegistry.entries is static, so it is cleared before each test to force a fresh
 * load.
 */
package com.jalnotia.englishlistening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.jalnotia.englishlistening.awabeapp.AdmodJalnotiaAppActivity;
import com.jalnotia.englishlistening.awabeapp.JalnotiaAppActivity;
import com.jalnotia.englishlistening.awabeapp.RatingJalnotiaAppActivity;
import com.jalnotia.englishlistening.translate.DictionaryActivity;
import com.jalnotia.japaneselistening.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.time.Duration;

import app.ui.CategoryListFragment;
import app.ui.FavoriteFragment;
import app.ui.LessonFragment;
import app.ui.SettingsFragment;
import apps.AppEntry;
import apps.AppRegistry;
import host.AppHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import prefs.LanguagePrefs;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    StandInServer server;

    @Before
    public void startNetwork() throws Exception {
        // A list left over from an earlier test would skip the load that
        // backShowsPromotionThenRatingPromptInTurn waits for.
        AppRegistry.entries = null;
        server = AppHost.startNetwork();
    }

    @After
    public void stopNetwork() {
        server.stop();
        // ImageLoader is a singleton the home screen sets up; destroying it lets the next test set
        // it up again.
        ImageLoader.getInstance().destroy();
    }

    /** The next started activity whose component or action matches, skipping the others. */
    static Intent started(Activity activity, String what) throws InterruptedException {
        // A one-slot array, because the lambda cannot assign a local variable.
        Intent[] found = new Intent[1];
        AppHost.waitFor(() -> {
            // Each intent is taken off the queue whether or not it matches, so the ones that don't
            // match are discarded and later calls only see newer starts.
            for (Intent i; found[0] == null && (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // Matches either by action, for implicit intents, or by the component's class
                // name.
                if (what.equals(i.getAction()) || i.getComponent() != null && i.getComponent().getClassName().equals(what)) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        // Names the wanted intent in the failure message if the wait ends without finding it.
        assertNotNull(what, found[0]);
        return found[0];
    }

    static Fragment shownAfter(HomeActivity home, int menuItem) throws InterruptedException {
        clickNavigationIcon(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu).getVisibility());
        // The old fragment is kept so the test can wait until the replacement under the same tag
        // has been committed.
        Fragment before = home.getSupportFragmentManager().findFragmentByTag("fragment");
        home.findViewById(menuItem).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.menu).getVisibility());
        AppHost.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag("fragment") != before);
        return home.getSupportFragmentManager().findFragmentByTag("fragment");
    }

    static void clickNavigationIcon(HomeActivity home) {
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The navigation button is found by type among the toolbar's children, and every
            // ImageButton child is clicked.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void sideMenuItemsCloseTheMenuAndAct() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        clickNavigationIcon(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.menu).getVisibility());
        clickNavigationIcon(home);
        // A second click on the navigation icon closes the menu again.
        assertEquals(View.GONE, home.findViewById(R.id.menu).getVisibility());

        Fragment level = shownAfter(home, R.id.menu_level3);
        assertTrue(level instanceof CategoryListFragment);
        // The level number reaches the fragment as an argument.
        assertEquals(3, level.getArguments().getInt("EXTRA_CATEGOEY_LEVEL"));
        assertTrue(shownAfter(home, R.id.menu_old_lesson) instanceof LessonFragment);
        assertTrue(shownAfter(home, R.id.menu_fav) instanceof FavoriteFragment);
        assertTrue(shownAfter(home, R.id.menu_setting) instanceof SettingsFragment);

        home.findViewById(R.id.menu_writing).performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        home.findViewById(R.id.menu_app_jalnotia).performClick();
        started(home, JalnotiaAppActivity.class.getName());
        home.findViewById(R.id.menu_rating).performClick();
        // Rating opens the store page of this app's own package.
        assertEquals("market://details?id=com.jalnotia.japaneselistening", started(home, Intent.ACTION_VIEW).getDataString());
        home.findViewById(R.id.menu_mail).performClick();
        assertEquals("mailto:developer@example.com", started(home, Intent.ACTION_SENDTO).getDataString());
        home.findViewById(R.id.menu_share).performClick();
        // Share wraps an ACTION_SEND intent in a chooser, carried in EXTRA_INTENT.
        Intent share = started(home, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        home.findViewById(R.id.menu_remove_ads).performClick();
        started(home, RemoveAdsActivity.class.getName());

        home.findViewById(R.id.img_dictionary).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's EditText is found by searching its decor view.
        findEditText(dialog.getWindow().getDecorView()).setText("犬");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("犬", started(home, DictionaryActivity.class.getName()).getStringExtra("EXTRA_WORD_TRANSLATE"));
    }

    static EditText findEditText(View view) {
        // Searches depth-first in child order and returns the first EditText found, or null when
        // the tree has none.
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void backShowsPromotionThenRatingPromptInTurn() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The entry list loads after a delay, so each poll moves the main looper's clock on by a
        // second until the entries appear.
        AppHost.waitFor(() -> AppRegistry.entries != null || advance());
        assertEquals(3, AppRegistry.entries.size());

        home.onBackPressed();
        // The first back press opens the promotion for the first entry and closes home.
        Intent promo = started(home, AdmodJalnotiaAppActivity.class.getName());
        assertTrue(home.isFinishing());
        AppEntry entry = (AppEntry) promo.getSerializableExtra("EXTRA_APP_ENTRY");
        assertEquals("com.example.listening.one", entry.getPackageName());
        Activity promoScreen = Robolectric.buildActivity(AdmodJalnotiaAppActivity.class, promo).setup().get();
        // Opening the promotion raises the global ad count and that app's own show count to 1.
        assertEquals(1, LanguagePrefs.getAdShowCount(home));
        assertEquals(1, LanguagePrefs.getAppShowCount(home, entry.getPackageName()));
        promoScreen.findViewById(R.id.tv_install).performClick();
        assertEquals("market://details?id=com.example.listening.one", started(promoScreen, Intent.ACTION_VIEW).getDataString());
        assertTrue(promoScreen.isFinishing());

        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        again.onBackPressed();
        Intent rating = started(again, RatingJalnotiaAppActivity.class.getName());
        Activity prompt = Robolectric.buildActivity(RatingJalnotiaAppActivity.class, rating).setup().get();
        // The ad count is now 2 and this back press chose the rating prompt, so the two screens
        // alternate.
        assertEquals(2, LanguagePrefs.getAdShowCount(home));
        // Remind later and the second link close the prompt without marking it rated; cancel and
        // rate both mark it.
        prompt.findViewById(R.id.tv_remind_later).performClick();
        assertTrue(prompt.isFinishing() && !LanguagePrefs.isRated(home));
        prompt = Robolectric.buildActivity(RatingJalnotiaAppActivity.class, rating).setup().get();
        prompt.findViewById(R.id.tv_facebook).performClick();
        assertEquals(Intent.ACTION_VIEW, started(prompt, Intent.ACTION_VIEW).getAction());
        assertTrue(prompt.isFinishing() && !LanguagePrefs.isRated(home));
        prompt = Robolectric.buildActivity(RatingJalnotiaAppActivity.class, rating).setup().get();
        prompt.findViewById(R.id.tv_cancel).performClick();
        assertTrue(prompt.isFinishing() && LanguagePrefs.isRated(home));
        // Reset so the rating button's own effect on the flag can be seen.
        LanguagePrefs.setRated(home, false);
        prompt = Robolectric.buildActivity(RatingJalnotiaAppActivity.class, rating).setup().get();
        prompt.findViewById(R.id.tv_rating).performClick();
        assertEquals("market://details?id=com.jalnotia.japaneselistening", started(prompt, Intent.ACTION_VIEW).getDataString());
        assertTrue(prompt.isFinishing() && LanguagePrefs.isRated(home));
        // The same promotion intent is reopened to check that its cancel button also closes it.
        Activity closed = Robolectric.buildActivity(AdmodJalnotiaAppActivity.class, promo).setup().get();
        closed.findViewById(R.id.tv_cancel).performClick();
        assertTrue(closed.isFinishing());

        LanguagePrefs.setRemoveAds(home, true); // with ads removed, back just closes home
        HomeActivity adFree = Robolectric.buildActivity(HomeActivity.class).setup().get();
        adFree.onBackPressed();
        assertTrue(adFree.isFinishing());
    }

    /** Lets the delayed entry load come due. */
    static boolean advance() {
        // Moves the main looper's clock on by one second, running tasks that come due. Returning
        // false leaves the end of the wait to the entries check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return false;
    }
}
