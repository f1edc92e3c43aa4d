/*
 * Shows the phrases of one topic within a level and plays their audio files in sequence.
 * loadTopics fetches the level's topics, then loadPhrases fetches the phrases of the topic at
 * position, binds them to the list and grid through one shared adapter, and either starts playback
 * or opens DownloadAudioActivity when the topic's audio is not on disk yet. Playback state lives
 * in phraseIndex, playing, position and a single reused MediaPlayer. The completion listener reads
 * the auto-next and repeat preferences to choose between the next phrase after 1.5 s, the next
 * topic, or stopping. Audio files are looked up under jalnotia.japaneselistening/mp3/<topic id>.
 */
package com.jalnotia.englishlistening;

import app.listener.PhraseClickListener;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.lang.AppHelper;
import app.lang.AudioFileUtils;
import app.lang.CategoryQuery;
import app.lang.DialogUtils;
import app.lang.LocaleUtils;

import com.jalnotia.japaneselistening.R;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

import ui.adapter.PhraseListAdapter;

import app.launcher.AdActivity;

import app.helper.AdsHelper;
import app.task.CategoryLoadTask;
import prefs.LanguagePrefs;
import model.LessonEntry;

public class LevelDetailActivity extends AdActivity implements PhraseClickListener{
    ListView topicList;
    GridView topicGrid;
    ImageView playButton;
    ImageView repeatButton;
    ImageView autoNextButton;
    TextView titleView;
    ProgressBar progressBar;
    /**
     * Phrases of the current topic; null until the first phrase load returns, replaced on every
     * topic change.
     */
    ArrayList<LessonEntry> phrases;
    PhraseListAdapter phraseAdapter;
    MediaPlayer mediaPlayer;
    /**
     * Index of the highlighted or playing phrase; -1 means none, which updateProgress shows as 0%.
     */
    int phraseIndex = -1;
    /**
     * True while sequential playback is on; the completion listener and startPlayback do nothing
     * once it is false.
     */
    boolean playing = false;
    /**
     * Topics of the current level, replaced by the list loadTopics receives.
     */
    ArrayList<LessonEntry> items =new ArrayList<>();
    // Handler cho auto next sau 1,5 giây khi kết thúc 1 item trong một chủ đề
    Handler autoNextHandler;
    /**
     * Level whose topics are loaded, taken from the intent extra with a default of 1.
     */
    int level=1;
    /**
     * Index of the current topic in items; next and previous wrap it around both ends.
     */
    int position=0;
    /**
     * Set when the download screen is opened, so the next onResume tries to start playback once.
     */
    boolean resumePlayback = false;

    /**
     * Action 1 with the level as parameter asks CategoryLoadTask for the level's topics; the
     * callback runs on the main thread, and it fills items and then chains into loadPhrases for
     * the topic at position.
     */
    private void loadTopics(){
        final CategoryQuery query = new CategoryQuery();
        query.setAction(1);
        query.setParam(level);
        CategoryLoadTask topicTask = new CategoryLoadTask(LevelDetailActivity.this,
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        CategoryQuery rs = (CategoryQuery) msg.obj;
                        if (rs == null)
                            return false;
                        items = (ArrayList<LessonEntry>) rs.getResult();
                        // A null or empty topic list stops here, so no phrases are loaded and the
                        // screen stays blank.
                        if (items == null || items.size() == 0)
                            return false;
                        titleView.setText(items.get(position).getTitle());
                        loadPhrases();// Tự động tải các câu lệnh trọng chủ đề này

                        return false;
                    }
                }
                ) ,
                query) ;

        topicTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }
    /**
     * Cancels any pending auto-next step and resets playback before the topic changes, so a
     * delayed runnable cannot play a phrase of the old topic. Example with 5 topics: position 4
     * becomes 5, which is past index 4, so it wraps to 0.
     */
    private  void playNextItem() {
        if (autoNextHandler != null) {
            autoNextHandler.removeCallbacksAndMessages(null);
        }

        playing = false;
        phraseIndex = -1;
        updateProgress();

        if (items == null || items.isEmpty()) {
            return;
        }
        position = position + 1;
        if( position > (items.size() -1) ){
            position = 0;
        }
        titleView.setText(items.get(position).getTitle());
        loadPhrases();
    }
    /**
     * Only the first phrase's file is checked, as a sign that the topic's audio is present;
     * without it the toggle is ignored and playing keeps its value.
     */
    private void togglePlay() {
        if (phrases == null || phrases.isEmpty()) {
            return;
        }
        File soundFile = AudioFileUtils.findFile(this, "jalnotia.japaneselistening"+File.separator
                +"mp3"+File.separator + items.get(position).getId(), phrases.get(0).getAudioFileName());
        if (soundFile == null) {
            return;
        }
        playing = !playing;
        if (playing) {
            // Resumes from the current phrase, or starts at the first phrase when none has been
            // selected yet.
            if (phraseIndex < 0) {
                phraseIndex = 0;
            }
            startPlayback();
            playButton.setImageResource(R.drawable.icon_pause);
        } else {
            playButton.setImageResource(R.drawable.icon_play);
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Only stopping here is enough, because startPlayback resets the player before its
                // next use.
                mediaPlayer.stop();
            }
        }
    }
    /**
     * Percentage of phrases reached, using integer division: with phraseIndex 2 of 8 phrases,
     * (2+1)*100/8 gives 37.
     */
    private void updateProgress() {
        progressBar.setProgress(phrases == null || phrases.isEmpty() ? 0 : (phraseIndex+1) * 100 / phrases.size());
    }
    /**
     * Called once phrases are loaded and non-empty. A present file starts playback; otherwise the
     * topic entry is passed to DownloadAudioActivity when online, or a message is shown when
     * offline.
     */
    private void playOrDownload() {
        File soundFile = AudioFileUtils.findFile(this, "jalnotia.japaneselistening"+File.separator
                +"mp3"+File.separator + items.get(position).getId(), phrases.get(0).getAudioFileName());
        if (soundFile != null) {
            togglePlay();
        } else {
            if (AppHelper.isNetworkAvailable(this)) {
                Intent downloadIntent = new Intent(this, DownloadAudioActivity.class);
                downloadIntent.putExtra("EXTRA_GENERAL_ENTRY", items.get(position));
                startActivity(downloadIntent);
                // Lets onResume start playback when the user comes back from the download screen.
                resumePlayback = true;
            } else {
                DialogUtils.showMessage(this, getString(R.string.no_internet_connect_download_audio));
            }
        }
    }
    /**
     * Action 2 with the topic id asks CategoryLoadTask for the phrases of the topic at position;
     * the result replaces phrases and a new adapter, then playOrDownload runs.
     */
    private void loadPhrases(){
        final CategoryQuery query = new CategoryQuery();
        query.setAction(2);
        query.setParam(items.get(position).getId()); // category_id
        CategoryLoadTask phraseTask = new CategoryLoadTask(LevelDetailActivity.this,
                new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        // The views fade in before the result is checked, so they become visible
                        // even when nothing was loaded.
                        AppHelper.fadeIn(topicList, 500);
                        AppHelper.fadeIn(topicGrid, 500);
                        CategoryQuery rs = (CategoryQuery) msg.obj;
                        if (rs == null)
                            return false;
                        phrases = (ArrayList<LessonEntry>) rs.getResult();
                        // An empty phrase list leaves the previous adapter in place and plays
                        // nothing.
                        if (phrases.size() == 0)
                            return false;
                        // One adapter backs both the list and the grid, so the highlighted phrase
                        // is the same in either layout.
                        phraseAdapter = new PhraseListAdapter(LevelDetailActivity.this, R.layout.item_phrase, phrases, LevelDetailActivity.this);
                        topicList.setAdapter(phraseAdapter);
                        topicGrid.setAdapter(phraseAdapter);
                        playOrDownload();
                        return false;
                    }
                }
                ) ,
                query) ;

        phraseTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    /**
     * Plays the phrase at phraseIndex and returns true once it starts. It returns false when
     * playing is off or when any step fails. The player is reset and reused if it exists, or
     * created on first use; an exception from reset is swallowed.
     */
    protected boolean startPlayback() {
        if (!playing) {
            return false;
        }
        if (mediaPlayer != null) {
            try {
                mediaPlayer.reset();// Reuse media
            } catch (Exception e) {
            }
        } else {
            mediaPlayer = new MediaPlayer();
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            // The highlight moves before the file is opened, so it still changes when loading
            // fails.
            phraseAdapter.setPlayingPosition(phraseIndex);
            phraseAdapter.notifyDataSetChanged();
            File soundFile = AudioFileUtils.findFile(this, "jalnotia.japaneselistening"+File.separator
                    +"mp3"+File.separator + items.get(position).getId(),  phrases.get(phraseIndex).getAudioFileName());
            // With no file found the player has no data source, so prepare throws and the catch
            // below returns false.
            if (soundFile != null) {
                FileInputStream fis = new FileInputStream(soundFile);
                mediaPlayer.setDataSource(fis.getFD());
                // The stream can be closed right after setDataSource, because the player only
                // needs the descriptor during that call.
                fis.close();
            }
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setLooping(false);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                // Decides what follows a finished phrase, and only while playing is still true.
                public void onCompletion(MediaPlayer player) {

                    if (playing) {

                        if ((phraseIndex == phrases.size() - 1)) {
                            // Last phrase with auto-next on: at the last topic without repeat,
                            // togglePlay flips playing off and stops. Otherwise playNextItem moves
                            // to the next topic, wrapping to 0 at the end when repeat is on.
                            if ( LanguagePrefs.isAutoNext(LevelDetailActivity.this)) {
                                if(position == (items.size() - 1) && !LanguagePrefs.isRepeat(LevelDetailActivity.this)){
                                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                        mediaPlayer.stop();
                                        mediaPlayer.release();
                                    }
                                    togglePlay();

                                }else{
                                    playNextItem();
                                }

                            } else if (!LanguagePrefs.isRepeat(LevelDetailActivity.this)) {
                                // Last phrase with both modes off: rewinds the highlight and
                                // progress to the first phrase, then togglePlay switches playing
                                // off.
                                phraseIndex = 0;
                                phraseAdapter.setPlayingPosition(phraseIndex);
                                phraseAdapter.notifyDataSetChanged();
                                topicList.smoothScrollToPositionFromTop(phraseIndex,0, 500);
                                topicGrid.smoothScrollToPositionFromTop(phraseIndex,0, 500);
                                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                                    mediaPlayer.stop();
                                    mediaPlayer.release();
                                }
                                progressBar.setProgress(0);
                                togglePlay();
                            } else {

                                // Last phrase with repeat on and auto-next off: after 1.5 s
                                // phraseIndex wraps to 0 and the topic plays again.
                                autoNextHandler = new Handler();
                                autoNextHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        phraseIndex++;
                                        if (phraseIndex > (phrases.size() - 1)) {
                                            phraseIndex = 0;
                                        }
                                        topicList.smoothScrollToPositionFromTop(phraseIndex,0, 500);
                                        topicGrid.smoothScrollToPositionFromTop(phraseIndex,0, 500);
                                        startPlayback();
                                    }
                                }, 1500);// sau 1.5 giây sẽ update lại.
                            }
                        }else {

                            // Not the last phrase: after 1.5 s the next phrase is scrolled into
                            // view and played. startPlayback does nothing if playing was turned
                            // off during the delay.
                            autoNextHandler = new Handler();
                            autoNextHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    phraseIndex++;
                                    if (phraseIndex > (phrases.size() - 1)) {
                                        phraseIndex = 0;
                                    }
                                    topicList.smoothScrollToPositionFromTop(phraseIndex,0, 500);
                                    topicGrid.smoothScrollToPositionFromTop(phraseIndex,0, 500);
                                    startPlayback();
                                }
                            }, 1500);// sau 1.5 giây sẽ update lại.
                        }


                    }

                }
            });
            mediaPlayer.start();
            updateProgress();
            return true;
        } catch (Exception ex) {
            // The failed player is dropped so the next call builds a fresh one.
            mediaPlayer.release();
            mediaPlayer = null;
            return false;
        }
    }

    /**
     * Plays the phrase at phraseIndex once. It ignores playing and sets no completion listener of
     * its own. Unlike startPlayback, an exception from reset is not caught here and reaches the
     * caller.
     */
    protected boolean playFile(String fileName) {
        if (mediaPlayer != null) {
            mediaPlayer.reset();// Reuse media
        } else {
            mediaPlayer = new MediaPlayer();
        }

        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
            phraseAdapter.setPlayingPosition(phraseIndex);
            phraseAdapter.notifyDataSetChanged();
            File soundFile = AudioFileUtils.findFile(this, "jalnotia.japaneselistening"+File.separator
                    +"mp3"+File.separator + items.get(position).getId(),  phrases.get(phraseIndex).getAudioFileName());
            if (soundFile != null) {
                FileInputStream fis = new FileInputStream(soundFile);
                mediaPlayer.setDataSource(fis.getFD());
                fis.close();
            }
            mediaPlayer.prepare();
            mediaPlayer.setVolume(1.0f, 1.0f);
            mediaPlayer.setLooping(false);
            mediaPlayer.start();
            return true;
        } catch (Exception ex) {
            mediaPlayer.release();
            mediaPlayer = null;
            return false;
        }
    }

    @Override
    public void selectPhrase(int index) {
        phraseIndex = index;
        updateProgress();
        phraseAdapter.setPlayingPosition(phraseIndex);
        phraseAdapter.notifyDataSetChanged();
        playing = false;
        playButton.setImageResource(R.drawable.icon_play);
        playFile("jalnotia.japaneselistening"+File.separator
                +"mp3"+File.separator + items.get(position).getId()
                +File.separator + phrases.get(index).getAudioFileName());
    }
    @Override
    public void finish() {
        playing = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView, so the layout is inflated after the language is set.
        LocaleUtils.applyLanguage(this);
        // Volume keys on this screen adjust the music stream that the player uses.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_level_detail);
        level = getIntent().getIntExtra("EXTRA_CONVERSATION_CATEGORY_LEVEL", 1);
        position =  getIntent().getIntExtra("EXTRA_CONVERSATION_CATEGORY_POSITION", 0);
        //Map
        titleView = findViewById(R.id.tv_title);
        playButton = findViewById(R.id.img_play);
        repeatButton = findViewById(R.id.img_repeat);
        autoNextButton = findViewById(R.id.img_auto_next);
        progressBar = findViewById(R.id.progressVoice);
        topicList = findViewById(R.id.listtopic);
        topicGrid = findViewById(R.id.gridview_topic);
        //Listener
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Speaks the current topic title with the language code "ja".
                AdsHelper.speak(LevelDetailActivity.this,titleView.getText().toString(), "ja");
            }
        });

        findViewById(R.id.img_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playNextItem();
            }
        });
        findViewById(R.id.img_prev).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors playNextItem in the other direction: from position 0 it wraps to the
                // last topic, items.size() - 1.
                if (autoNextHandler != null) {
                    autoNextHandler.removeCallbacksAndMessages(null);
                }
                playing = false;
                phraseIndex = -1;
                updateProgress();
                if (items == null || items.isEmpty()) {
                    return;
                }
                position = position - 1;
                if( position < 0 ){
                    position = items.size() -1;
                }
                titleView.setText(items.get(position).getTitle());
                loadPhrases();
            }
        });


        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the stored flag and reads it back, so the icon and toast always match what
                // is saved.
                LanguagePrefs.setRepeat(LevelDetailActivity.this, ! LanguagePrefs.isRepeat(LevelDetailActivity.this) );
                if(LanguagePrefs.isRepeat(LevelDetailActivity.this))
                {
                    repeatButton.setImageResource(R.drawable.icon_repeat);
                    Toast.makeText(LevelDetailActivity.this,"Replay",Toast.LENGTH_LONG).show();
                }
                else
                {
                    repeatButton.setImageResource(R.drawable.icon_no_repeat);
                    Toast.makeText(LevelDetailActivity.this,"No Replay",Toast.LENGTH_LONG).show();

                }
            }
        });
        autoNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LanguagePrefs.setAutoNext(LevelDetailActivity.this, ! LanguagePrefs.isAutoNext(LevelDetailActivity.this) );
                if(LanguagePrefs.isAutoNext(LevelDetailActivity.this))
                {
                    autoNextButton.setImageResource(R.drawable.icon_auto_next);
                    Toast.makeText(LevelDetailActivity.this,"Auto Next",Toast.LENGTH_LONG).show();
                }
                else
                {
                    autoNextButton.setImageResource(R.drawable.icon_no_auto_next);
                    Toast.makeText(LevelDetailActivity.this,"No Auto Next",Toast.LENGTH_LONG).show();
                }
            }
        });
        findViewById(R.id.img_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePlay();
            }
        });

        // Initial icons follow the saved preferences, which the completion listener also reads.
        if(LanguagePrefs.isAutoNext(LevelDetailActivity.this))
            autoNextButton.setImageResource(R.drawable.icon_auto_next);
        else
            autoNextButton.setImageResource(R.drawable.icon_no_auto_next);

        if(LanguagePrefs.isRepeat(LevelDetailActivity.this))
            repeatButton.setImageResource(R.drawable.icon_repeat);
        else
            repeatButton.setImageResource(R.drawable.icon_no_repeat);

        // Starts the chain that loads topics, then phrases, and then plays or downloads.
        loadTopics();
        loadInterstitial(!AppHelper.isLandscape(this), true, true); // Tạo quảng cáo
    }

    @Override
    protected void onDestroy() {
        if (autoNextHandler != null) {
            autoNextHandler.removeCallbacksAndMessages(null);
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tries once to start playback after returning from the download screen. togglePlay only
        // acts if the file now exists, and the flag is cleared either way.
        if (resumePlayback) {
            togglePlay();
        }
        resumePlayback = false;
    }

}
