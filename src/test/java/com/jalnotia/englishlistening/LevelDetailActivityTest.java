/*
 * Robolectric tests cover the level screen, the zip-download screen and the phrase adapter against
 * a local HTTP server. setUp runs CategoryLoadTask to install the content database and blocks
 * until the file exists. open() builds level 1 at a topic position, tearing down the previous
 * controller, and waits for the phrase adapter. A topic's audio comes either from
 * DownloadAudioActivity, which fetches the topic zip and extracts it under mp3/, or from
 * haveAudio, which extracts the same zip straight from the test resources. Playback moves forward
 * only as idle() advances the main looper clock, 4500 ms per phrase in these tests.
 */
package com.jalnotia.englishlistening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnotia.englishlistening.translate.DictionaryActivity;
import com.jalnotia.japaneselistening.R;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;

import app.helper.AdsHelper;
import app.lang.CategoryQuery;
import app.task.CategoryLoadTask;
import host.AppHost;
import model.LessonEntry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import prefs.LanguagePrefs;
import server.StandInServer;
import tools.ZipExtractor;
import ui.adapter.PhraseListAdapter;

/** LevelDetailActivity, DownloadAudioActivity and PhraseListAdapter, with the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LevelDetailActivityTest {
    /**
     * A topic's zip URL is this base plus its number and .zip, for example 2.zip for position 1.
     */
    static final String ZIP_URL = "http://203.0.113.10/learningjapanesedjfhuaakruvjgk/conversation/audio/";
    StandInServer server;
    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Kept so open() can pause, stop and destroy the previous screen, and so tests can pause and
     * resume it.
     */
    ActivityController<LevelDetailActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = AppHost.startNetwork();
        CategoryQuery install = new CategoryQuery();
        install.setAction(4);
        // Runs the load task with a main-looper handler; the test only waits for the database file
        // it writes.
        new CategoryLoadTask(ctx, new Handler(Looper.getMainLooper()), install).execute();
        AppHost.waitFor(() -> new File(AdsHelper.getDbPath(ctx)).exists());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    File mp3(String name) {
        // Root for extracted topic audio: topic n's files go in folder n, for example 1/11.mp3,
        // and a download is staged as audio.zip.
        return new File(ctx.getExternalFilesDir(null), "jalnotia.japaneselistening/mp3/" + name);
    }

    void haveAudio(int topic) throws Exception {
        // Extracts a topic zip from the test resources directly, so a test has audio without
        // downloading it.
        new ZipExtractor(ctx, "stubs/server/files/learningjapanesedjfhuaakruvjgk/conversation/audio/"
                + topic + ".zip", mp3("").getPath()).extract();
    }

    /** Opens level 1 at the position, closing the screen opened before, and waits for its phrases. */
    LevelDetailActivity open(int position) throws Exception {
        if (controller != null) {
            // Destroying the old screen keeps a single level screen running on the main looper.
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(LevelDetailActivity.class, new Intent(ctx, LevelDetailActivity.class)
                .putExtra("EXTRA_CONVERSATION_CATEGORY_LEVEL", 1)
                .putExtra("EXTRA_CONVERSATION_CATEGORY_POSITION", position)).setup();
        LevelDetailActivity activity = controller.get();
        // Phrases load asynchronously; waitFor returns once the adapter is set.
        AppHost.waitFor(() -> activity.topicList.getAdapter() != null);
        return activity;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String title(LevelDetailActivity activity) {
        return activity.titleView.getText().toString();
    }

    static View row(LevelDetailActivity activity, int index) {
        // Builds a fresh row view on each call, so it reflects current state such as the playing
        // phrase's colour.
        return activity.phraseAdapter.getView(index, null, activity.topicList);
    }

    static boolean playingRow(LevelDetailActivity activity, int index) {
        // A row counts as playing only when the player is STARTED and that row's text has the red
        // highlight colour.
        return activity.mediaPlayer != null
                && shadowOf(activity.mediaPlayer).getState() == ShadowMediaPlayer.State.STARTED
                && ((TextView) row(activity, index).findViewById(R.id.tvkorean)).getCurrentTextColor()
                == activity.getColor(R.color.background_red_500_color);
    }

    static int progress(Activity activity, int id) {
        return ((ProgressBar) activity.findViewById(id)).getProgress();
    }

    static int icon(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static void idle(long ms) {
        // Advances the main looper's clock by ms, running every task that falls due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Opens DownloadAudioActivity for the entry and, when asked, waits until it closes or shows a dialog. */
    DownloadAudioActivity download(LessonEntry entry, boolean wait) throws Exception {
        DownloadAudioActivity activity = Robolectric.buildActivity(DownloadAudioActivity.class,
                new Intent(ctx, DownloadAudioActivity.class).putExtra("EXTRA_GENERAL_ENTRY", entry)).setup().get();
        // With wait false this returns at once, so the test can act during the download.
        AppHost.waitFor(() -> !wait || activity.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        return activity;
    }

    @Test
    public void showsTopicPhrasesAndAsksForAudioOrReportsOffline() throws Exception {
        LevelDetailActivity activity = open(1);
        assertEquals("自己紹介", title(activity));
        // The topic at position 1 has three phrases; row 1 is speaker B's line with its
        // romanisation and translation.
        assertEquals(3, activity.phraseAdapter.getCount());
        View row = row(activity, 1);
        assertEquals("B", text(row, R.id.tvperson));
        assertEquals("私の名前は田中です。", text(row, R.id.tvkorean));
        assertEquals("watashi no namae wa tanaka desu.", text(row, R.id.tvyinpin));
        assertEquals("My name is Tanaka.", text(row, R.id.tvtranslate));
        // Without the topic's audio, the screen starts DownloadAudioActivity straight away with
        // the topic's zip URL.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DownloadAudioActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ZIP_URL + "2.zip", ((LessonEntry) next.getSerializableExtra("EXTRA_GENERAL_ENTRY")).getAudioUrl());

        // Offline, the same screen shows a dialog and starts nothing.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        activity = open(1);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(ctx.getString(R.string.no_internet_connect_download_audio),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void downloadsTopicAudioThenPlaysPhrasesInTurn() throws Exception {
        LevelDetailActivity level = open(0);
        // Pauses the level screen while the download screen runs over it.
        controller.pause();
        DownloadAudioActivity download = download((LessonEntry) shadowOf(level).getNextStartedActivity()
                .getSerializableExtra("EXTRA_GENERAL_ENTRY"), true);
        assertTrue(download.isFinishing());
        // The download screen ends with result code 200 after reaching 100% and showing the
        // extracting status.
        assertEquals(200, shadowOf(download).getResultCode());
        assertEquals(100, progress(download, R.id.progressBar));
        assertEquals(ctx.getString(R.string.extracting), text(download.getWindow().getDecorView(), R.id.txtDownloadStatus));
        // The topic's phrase files are extracted and the staged zip is deleted.
        assertTrue(mp3("1/11.mp3").isFile() && mp3("1/13.mp3").isFile());
        assertFalse(mp3("audio.zip").exists());

        // Resuming plays the phrases in order; during phrase i the voice bar shows (i+1)*100/3,
        // that is 33, 66 and 100, and 4500 ms moves on to the next.
        controller.resume();
        for (int i = 0; i < 3; i++) {
            assertTrue(playingRow(level, i));
            assertEquals((i + 1) * 100 / 3, progress(level, R.id.progressVoice));
            idle(4500);
        }
    }

    @Test
    public void downloadFailuresCloseWithFirstUserAndLeaveNoFile() throws Exception {
        LessonEntry entry = new LessonEntry();
        // The server has no such zip: the dialog's positive button closes the screen with
        // RESULT_FIRST_USER and leaves no staged zip.
        entry.setAudioUrl(ZIP_URL + "99.zip");
        DownloadAudioActivity activity = download(entry, true);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) runs the tasks already due without moving the clock.
        idle(0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
        assertFalse(mp3("audio.zip").exists());

        // A null URL also ends the screen with the same result, without any dialog click.
        entry.setAudioUrl(null);
        activity = download(entry, true);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
    }

    /** "Not now" while the zip is half sent: nothing of it stays. */
    @Test
    public void notNowDuringTheDownloadLeavesNothing() throws Exception {
        // Stops the usual server so the slow one can take its port.
        server.stop();
        byte[] zip = Files.readAllBytes(Paths.get("stubs/server/files/learningjapanesedjfhuaakruvjgk/conversation/audio/1.zip"));
        CountDownLatch notNow = new CountDownLatch(1);
        // Binds to the port named by the http.proxyPort system property, where the app's requests
        // arrive.
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.getInteger("http.proxyPort")), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/", exchange -> {
            // Sends the full length header and the first 1000 bytes, then holds the rest until Not
            // now is tapped, so the tap lands mid-transfer.
            exchange.sendResponseHeaders(200, zip.length);
            exchange.getResponseBody().write(zip, 0, 1000);
            exchange.getResponseBody().flush();
            try {
                notNow.await();
            } catch (InterruptedException e) {
                return;
            }
            exchange.getResponseBody().write(zip, 1000, zip.length - 1000);
            exchange.close();
        });
        slow.start();
        LessonEntry entry = new LessonEntry();
        entry.setAudioUrl(ZIP_URL + "1.zip");
        DownloadAudioActivity activity = download(entry, false);
        // Progress above 0 shows part of the zip has arrived before the tap.
        AppHost.waitFor(() -> progress(activity, R.id.progressBar) > 0);
        activity.findViewById(R.id.tv_not_now).performClick();
        // Releases the handler so the transfer can finish; the app must still discard what it got.
        notNow.countDown();
        AppHost.waitFor(() -> !mp3("audio.zip").exists());
        slow.stop(0);
        // Restarts the usual server because tearDown stops it.
        server = AppHost.startNetwork();
        assertTrue(activity.isFinishing());
        // Neither the staged zip nor topic 1's folder exists, so nothing was extracted.
        assertFalse(mp3("audio.zip").exists() || mp3("1").exists());
    }

    /** Plays a level-1 topic with the given modes until its last phrase has ended 1.5 s ago. */
    LevelDetailActivity playTopicEnd(int position, boolean autoNext, boolean repeat) throws Exception {
        LanguagePrefs.setAutoNext(ctx, autoNext);
        LanguagePrefs.setRepeat(ctx, repeat);
        LevelDetailActivity activity = open(position);
        // 3 * 4500 ms covers the three phrases of a level-1 topic in these tests.
        idle(3 * 4500);
        return activity;
    }

    @Test
    public void topicEndFollowsAutoNextAndRepeat() throws Exception {
        // Only topics 1 and 3 get audio here.
        haveAudio(1);
        haveAudio(3);
        // With auto next on, the end of the first topic moves on to the next topic's title.
        LevelDetailActivity activity = playTopicEnd(0, true, false);
        assertEquals("自己紹介", title(activity));

        // At the last topic auto next does not wrap, and playback stops.
        activity = playTopicEnd(2, true, false);
        assertEquals("ペット", title(activity));
        assertFalse(activity.playing);

        // Repeat without auto next restarts the same topic from its first phrase.
        activity = playTopicEnd(0, false, true);
        assertEquals("あいさつ", title(activity));
        assertTrue(playingRow(activity, 0));

        // With neither mode set, the topic ends idle: play icon shown and the voice bar empty.
        activity = playTopicEnd(0, false, false);
        assertFalse(activity.playing || playingRow(activity, 0));
        assertEquals(R.drawable.icon_play, icon(activity, R.id.img_play));
        assertEquals(0, progress(activity, R.id.progressVoice));
    }

    @Test
    public void autoNextAndRepeatButtonsToggleStoreAndShow() throws Exception {
        LevelDetailActivity activity = open(0);
        assertEquals(R.drawable.icon_auto_next, icon(activity, R.id.img_auto_next));
        // Each button flips its stored preference and toasts the new mode.
        activity.findViewById(R.id.img_auto_next).performClick();
        assertEquals("No Auto Next", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.img_repeat).performClick();
        assertEquals("Replay", ShadowToast.getTextOfLatestToast());
        assertFalse(LanguagePrefs.isAutoNext(ctx));
        assertTrue(LanguagePrefs.isRepeat(ctx));
        // Both the current screen and a newly opened one show the stored modes, so the icons
        // follow the preferences when a screen is created.
        for (Activity shown : new Activity[] {activity, open(0)}) {
            assertEquals(R.drawable.icon_no_auto_next, icon(shown, R.id.img_auto_next));
            assertEquals(R.drawable.icon_repeat, icon(shown, R.id.img_repeat));
        }
    }

    /** A level with no topics: play, next and prev find no phrases and leave the screen as it is. */
    @Test
    public void buttonsBeforeAnyPhraseHasLoadedDoNothing() throws Exception {
        LevelDetailActivity activity = Robolectric.buildActivity(LevelDetailActivity.class,
                new Intent(ctx, LevelDetailActivity.class).putExtra("EXTRA_CONVERSATION_CATEGORY_LEVEL", 99)).setup().get();
        // Each click must return without starting playback on the empty list.
        for (int id : new int[] {R.id.img_play, R.id.img_next, R.id.img_prev}) {
            activity.findViewById(id).performClick();
        }
        assertFalse(activity.playing);
        assertEquals(0, progress(activity, R.id.progressVoice));
    }

    @Test
    public void prevAndNextChangeTopicWrappingAtTheEnds() throws Exception {
        LevelDetailActivity activity = open(0);
        // Each pair is a button and the topic id it should reach: from topic 1, prev wraps to 3,
        // then next wraps to 1 and moves on to 2.
        int[][] steps = {{R.id.img_prev, 3}, {R.id.img_next, 1}, {R.id.img_next, 2}};
        for (int[] step : steps) {
            activity.findViewById(step[0]).performClick();
            // The new topic's phrases load asynchronously; topic id n has its title at items index
            // n-1.
            AppHost.waitFor(() -> activity.phrases.get(0).getTopicId() == step[1]);
            assertEquals(activity.items.get(step[1] - 1).getTitle(), title(activity));
            assertEquals(step[1], ((LessonEntry) activity.phraseAdapter.getItem(0)).getTopicId());
        }
    }

    @Test
    public void phraseTapPlaysItTitleTapSpeaksTranslateIconOpensDictionary() throws Exception {
        haveAudio(1);
        LanguagePrefs.setAutoNext(ctx, false);
        LevelDetailActivity activity = open(0);
        // With auto next off, tapping row 2, the last of three, plays it and sets the voice bar to
        // 100.
        row(activity, 2).findViewById(R.id.ln_item_phrase).performClick();
        assertTrue(playingRow(activity, 2));
        assertEquals(100, progress(activity, R.id.progressVoice));
        assertEquals(R.drawable.icon_play, icon(activity, R.id.img_play));

        // Tapping the title speaks it with TextToSpeech; the test fires the init callback itself
        // with SUCCESS so speaking can go ahead.
        activity.titleView.performClick();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("あいさつ", speech.getLastSpokenText());

        // The translate icon opens the dictionary with that row's phrase text.
        row(activity, 1).findViewById(R.id.img_translate).performClick();
        Intent dictionary = shadowOf(activity).getNextStartedActivity();
        assertEquals(DictionaryActivity.class.getName(), dictionary.getComponent().getClassName());
        assertEquals("おはよう。", dictionary.getStringExtra("EXTRA_WORD_TRANSLATE"));
    }

    @Test
    public void adapterWithoutListenerPlaysTheTappedPhrasesOwnFile() throws Exception {
        haveAudio(1);
        // Deleting the first phrase's file makes the first tap fail, while the second row's file
        // remains.
        mp3("1/11.mp3").delete();
        LevelDetailActivity activity = open(0);
        List<Boolean> played = new ArrayList<>();
        // Built with a null listener; the subclass records each playAudio result before returning
        // it.
        PhraseListAdapter adapter = new PhraseListAdapter(activity, R.layout.item_phrase, activity.phrases, null) {
            @Override
            protected boolean playAudio(LessonEntry phrase) {
                played.add(super.playAudio(phrase));
                return played.get(played.size() - 1);
            }
        };
        for (int i = 0; i < 2; i++) {
            adapter.getView(i, null, activity.topicList).findViewById(R.id.ln_item_phrase).performClick();
        }
        // The missing file gives false and the present one gives true.
        assertEquals(List.of(false, true), played);
    }
}
