/*
 * Robolectric tests drive LessonDetailActivity against a copied content database and a local HTTP
 * server from AppHost. setUp installs the database and picks lesson 1. open() builds the screen
 * with that entry, and run() then steps the main looper until playback, download or dialog state
 * shows. The lesson field is shared and can be changed before open(), for example a new audio URL
 * or a favorite read back from the bookmark store, so tests change it first and open after.
 * tearDown finishes any open screen before stopping the server. The small helpers read back icons,
 * the media player, dictionary intents and alert messages.
 */
package com.jalnotia.englishlistening;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalnotia.englishlistening.translate.DictionaryActivity;
import com.jalnotia.japaneselistening.R;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import app.helper.AdsHelper;
import host.AppHost;
import lesson.store.BookmarkDbHelper;
import lesson.store.LessonDbReader;
import model.LessonEntry;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import server.StandInServer;
import settings.AudioSpeedPrefs;

@RunWith(RobolectricTestRunner.class)
public class LessonDetailActivityTest {
    /**
     * Started before each test and stopped after it; the lesson audio is fetched from it.
     */
    StandInServer server;
    Context ctx = RuntimeEnvironment.getApplication();
    /**
     * Set in setUp only if category 6 holds an entry with id 1; otherwise it stays null and open()
     * passes null as the extra.
     */
    LessonEntry lesson;
    /**
     * The screen last built by open(); close() finishes it, and the helpers read its views and
     * fields.
     */
    LessonDetailActivity act;

    /** Installs the content database as the app does, and takes lesson 1 (私の犬) as the lesson list loads it. */
    @Before
    public void setUp() throws Exception {
        server = AppHost.startNetwork();
        // Files.copy without REPLACE_EXISTING throws if the target exists, so the database path
        // must be empty at the start of every test.
        File db = new File(AdsHelper.getDbPath(ctx));
        db.getParentFile().mkdirs();
        try (InputStream in = ctx.getAssets().open("japanese_listening.db")) {
            Files.copy(in, db.toPath());
        }
        // Scans all of category 6 without stopping at a match; if two entries had id 1, the last
        // one would be kept.
        for (LessonEntry entry : new LessonDbReader(ctx).loadLessonsByCategory(6)) {
            if (entry.getId() == 1) {
                lesson = entry;
            }
        }
    }

    @After
    public void tearDown() {
        close(); // a screen left open would act on its file check in the next test
        server.stop();
    }

    /**
     * Where lesson 1's audio is expected to land; tests check its length or absence after a
     * download, a failure or leaving the screen.
     */
    File audio() {
        return new File(ctx.getExternalFilesDir(null), "example.japaneselistening/audio/1.mp3");
    }

    /** Opens the lesson as the lists do. The screen's audio-file check writes to the bookmark store, so holding its lock keeps that check from running before the screen is up. */
    LessonDetailActivity open() {
        // Finishing the earlier screen first means only one instance runs its audio-file check at
        // a time.
        close();
        Intent intent = new Intent(ctx, LessonDetailActivity.class).putExtra("EXTRA_LESSON_ENTRY", lesson);
        // The lock is released only after setup() has run create, start and resume, so the check
        // starts on a fully built screen.
        synchronized (BookmarkDbHelper.TAG) {
            return act = Robolectric.buildActivity(LessonDetailActivity.class, intent).setup().get();
        }
    }

    void close() {
        if (act != null) {
            act.finish();
        }
    }

    /** Runs the main looper's tasks one by one, its clock moving to each, until done holds (10 s at most); true if seen held after any task. */
    static boolean run(BooleanSupplier done, BooleanSupplier seen) throws InterruptedException {
        boolean saw = false;
        // runOneTask only drains work already queued, so the 2 ms sleep gives background downloads
        // time to post their results between tasks.
        for (int i = 0; i < 5000 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).runOneTask();
            // seen is sampled after every task, so a state that lasts only between two tasks is
            // still caught.
            saw |= seen.getAsBoolean();
            Thread.sleep(2);
        }
        // Fails the test when the loop used up its 5000 tries without done holding.
        assertTrue(done.getAsBoolean());
        return saw;
    }

    static void run(BooleanSupplier done) throws InterruptedException {
        // seen never holds here, so the result is always false and only the assertion inside run
        // matters.
        run(done, () -> false);
    }

    int icon(int id) {
        // The drawable's source resource id tells which icon is shown.
        return shadowOf(((ImageView) act.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    MediaPlayer player() {
        // Yields null until the screen has made an audio player, so callers need no guard.
        return act.audioPlayer == null ? null : act.audioPlayer.getMediaPlayer();
    }

    boolean playing() {
        return player() != null && player().isPlaying();
    }

    /**
     * Clicks the index-th ClickableSpan of the view's text, so index counts spans, not characters;
     * returns the text handed to DictionaryActivity.
     */
    String tap(int id, int index) {
        TextView view = act.findViewById(id);
        ((Spanned) view.getText()).getSpans(0, view.length(), ClickableSpan.class)[index].onClick(view);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(DictionaryActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("EXTRA_WORD_TRANSLATE");
    }

    String dialogMessage() throws InterruptedException {
        // The dialog appears only after queued tasks run, so the looper is stepped until one
        // exists.
        run(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void transcriptWordsAndSentencesOpenDictionary() throws Exception {
        open();
        assertEquals("私の犬", ((TextView) act.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(lesson.getTranscript(), ((TextView) act.findViewById(R.id.tv_transcript)).getText().toString());
        // In word mode span 2 of the transcript yields one word; later, in sentence mode, the same
        // span yields the whole sentence.
        assertEquals("犬", tap(R.id.tv_transcript, 2));
        assertEquals("私", tap(R.id.tv_title, 0));
        RadioButton word = act.findViewById(R.id.radio_trans_word);
        RadioButton sentence = act.findViewById(R.id.radio_trans_sentence);
        assertTrue(word.isChecked() && !sentence.isChecked());

        // The choice is stored in AudioSpeedPrefs, so a screen opened afterwards starts with
        // sentence mode checked.
        sentence.performClick();
        assertTrue(sentence.isChecked() && !word.isChecked() && AudioSpeedPrefs.isSentenceTranslation(ctx));
        open();
        assertTrue(((RadioButton) act.findViewById(R.id.radio_trans_sentence)).isChecked());
        assertEquals("ポチは水が好きですか？", tap(R.id.tv_transcript, 2));

        ((RadioButton) act.findViewById(R.id.radio_trans_word)).performClick();
        // Switching back clears the stored preference as well as the radio button.
        assertFalse(AudioSpeedPrefs.isSentenceTranslation(ctx) || ((RadioButton) act.findViewById(R.id.radio_trans_sentence)).isChecked());
        open();
        assertEquals("犬", tap(R.id.tv_transcript, 2));
    }

    @Test
    public void absentAudioIsDownloadedStoredAndPlayed() throws Exception {
        AudioSpeedPrefs.setFast(ctx, false); // the lesson keeps the recording its URL names
        open();
        SeekBar bar = act.findViewById(R.id.sb_player);
        // Done when playback starts; seen holds if the bar ever reached 100 while no player
        // existed, which shows the file was fetched in full before playing.
        assertTrue(run(this::playing, () -> act.audioPlayer == null && bar.getSecondaryProgress() == 100));
        // 545 is the byte length of the file the server sends for 1.mp3.
        assertEquals(545, audio().length());
        assertEquals(R.drawable.ic_pause, icon(R.id.img_play));
        // get(0) assumes the bookmark store holds only this lesson, recorded when its audio was
        // saved.
        assertTrue(new BookmarkDbHelper(ctx).getAllLessons().get(0).isDownloaded());
    }

    @Test
    public void missingOnServerAndOfflineShowMessages() throws Exception {
        // Points the URL at a file the server does not have, so the download fails.
        lesson.setAudioUrl(lesson.getAudioUrl().replace("/1.mp3", "/9.mp3"));
        open();
        assertEquals(ctx.getString(R.string.error_downloading), dialogMessage());
        // A failed download must leave no partial file behind.
        assertFalse(audio().exists());

        // With no active network, the screen reports offline instead of starting a download.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Clears the earlier dialog so dialogMessage waits for the new one and does not return the
        // old message.
        ShadowAlertDialog.reset();
        open();
        assertEquals(ctx.getString(R.string.no_internet_connect_download_audio), dialogMessage());
    }

    @Test
    public void presentAudioPlaysPausesSeeksAndReplays() throws Exception {
        // Every source reports a duration of 83000 ms, shown as 01:23; with a 100-step bar each
        // step is 830 ms.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(83000, 0));
        audio().getParentFile().mkdirs();
        // A 16-byte file at the expected path counts as present, so the screen plays it instead of
        // downloading.
        Files.write(audio().toPath(), new byte[16]);
        open();
        run(this::playing);
        TextView current = act.findViewById(R.id.tv_time);
        SeekBar bar = act.findViewById(R.id.sb_player);
        assertEquals(R.drawable.ic_pause, icon(R.id.img_play));
        assertEquals("01:23", ((TextView) act.findViewById(R.id.tv_total_time)).getText().toString());
        assertTrue(new BookmarkDbHelper(ctx).getAllLessons().get(0).isDownloaded());

        View play = act.findViewById(R.id.img_play);
        play.performClick();
        assertFalse(playing());
        assertEquals(R.drawable.ic_play, icon(R.id.img_play));

        // Touching down and up at the bar's middle seeks; after idle the position is 830 ms per
        // step, so 50 steps gives 41500 ms.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        }
        shadowOf(getMainLooper()).idle();
        assertEquals(830 * bar.getProgress(), player().getCurrentPosition());
        play.performClick();
        // 42 s is about half of 83 s, so the label reaching it shows play resumed from the seek
        // point.
        run(() -> current.getText().toString().equals("00:42"));
        assertTrue(playing() && bar.getProgress() >= 50);

        // Runs to the end of the 83 s track; on completion the player stops and the bar resets to
        // 0.
        run(() -> !playing() && bar.getProgress() == 0);
        assertEquals(R.drawable.ic_play, icon(R.id.img_play));
        // Two more seconds with the bar still at 0 show nothing restarts playback while replay is
        // off.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, bar.getProgress());

        // Turning replay on stores the preference and shows a toast.
        act.findViewById(R.id.img_replay).performClick();
        assertTrue(AudioSpeedPrefs.isReplayEnabled(ctx));
        assertEquals("Replay", ShadowToast.getTextOfLatestToast());
        play.performClick();
        // Waits for playback to begin again near the start of the track.
        run(() -> playing() && player().getCurrentPosition() < 1000);
        act.findViewById(R.id.img_replay).performClick();
        assertFalse(AudioSpeedPrefs.isReplayEnabled(ctx));
    }

    @Test
    public void favoriteIconAddsAndRemovesTheLesson() throws Exception {
        open();
        // The first tap adds the lesson to favorites, with the "on" icon and a success toast.
        act.findViewById(R.id.img_favorite).performClick();
        assertEquals(R.drawable.ic_favorate_on, icon(R.id.img_favorite));
        assertEquals(ctx.getString(R.string.add_remind_sucessful), ShadowToast.getTextOfLatestToast());
        assertEquals(1, new BookmarkDbHelper(ctx).getFavoriteLessons().get(0).getId());

        act.findViewById(R.id.img_favorite).performClick();
        assertEquals(R.drawable.ic_favorate_off, icon(R.id.img_favorite));
        assertEquals(ctx.getString(R.string.delete_remind), ShadowToast.getTextOfLatestToast());
        assertTrue(new BookmarkDbHelper(ctx).getFavoriteLessons().isEmpty());

        // Marks every category-6 lesson as a favorite in the bookmark store.
        BookmarkDbHelper store = new BookmarkDbHelper(ctx);
        for (LessonEntry entry : new LessonDbReader(ctx).loadLessonsByCategory(6)) {
            entry.setFavorite(true);
            store.replaceLesson(entry);
        }
        lesson = store.getFavoriteLessons().get(0); // opened from Favorites, it keeps its place
        open();
        // A download task means the screen has run its audio-file check, which writes to the
        // store, before the favorites order is read.
        run(() -> act.downloadTask != null);
        // Reads the favorites order after that write; id 3 is expected first.
        assertEquals(3, store.getFavoriteLessons().get(0).getId());
    }

    @Test
    public void leavingDuringDownloadRemovesTheFile() throws Exception {
        open();
        // downloadTask is set once the screen has decided to fetch the audio.
        run(() -> act.downloadTask != null);
        // The download runs off the main looper, so this polls for the full 545 bytes, at most 500
        // times with 10 ms between tries.
        for (int i = 0; i < 500 && audio().length() < 545; i++) {
            Thread.sleep(10);
        }
        assertEquals(545, audio().length());
        // Leaving by the back icon mid-download deletes the file; after idle, no player exists and
        // the lesson is not marked downloaded.
        act.findViewById(R.id.img_back).performClick();
        assertFalse(audio().exists());
        shadowOf(getMainLooper()).idle();
        assertTrue(act.audioPlayer == null && !new BookmarkDbHelper(ctx).getAllLessons().get(0).isDownloaded());
    }
}
