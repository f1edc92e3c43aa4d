/*
 * Wraps one MediaPlayer and reports playback to a Handler: what 0 carries a ProgressInfo, what 100
 * signals the end. prepare loads a file synchronously and starts an update loop that posts itself
 * again; play toggles between start and pause and swaps the button icon; release stops the loop
 * and frees the player. The completed flag, set by the completion listener, silences progress
 * until playback starts again.
 */
package player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.widget.ImageView;

import com.jalnotia.japaneselistening.R;

import java.io.IOException;

import model.ProgressInfo;

/**
 * Plays one audio file. While prepared it sends a ProgressInfo to the handler twice a second, and
 * what=100 when the file has played to its end; from then on no progress until it plays again.
 */
public class AudioPlayer {
    private final ImageView playButton;
    private final Handler handler;
    private MediaPlayer mediaPlayer;
    private boolean completed;
    private final Runnable progressUpdate = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer == null) {
                return;
            }
            // After the end, nothing is reported until the file plays again.
            completed &= !mediaPlayer.isPlaying();
            if (completed) {
                handler.postDelayed(this, 500);
                return;
            }
            int total = mediaPlayer.getDuration();
            int current = mediaPlayer.getCurrentPosition();
            // Computed in long so current * 100 cannot overflow an int; 0 while the duration is
            // unknown. Example: 30000 of 120000 ms gives 25.
            int progress = total > 0 ? (int) (current * 100L / total) : 0;
            handler.sendMessage(handler.obtainMessage(0, new ProgressInfo(total, current, progress, 100)));
            handler.postDelayed(this, 500);
        }
    };

    public AudioPlayer(Activity activity, ImageView playButton, Handler handler) {
        this.playButton = playButton;
        this.handler = handler;
    }

    /**
     * Call release before preparing another file; prepare itself stops neither an earlier player
     * nor its update loop.
     */
    public void prepare(String path) throws IOException {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        player.setOnCompletionListener(mp -> {
            completed = true;
            handler.sendEmptyMessage(100);
        });
        // Assigned only after prepare succeeds, so a failing setDataSource or prepare leaves the
        // field as it was.
        mediaPlayer = player;
        handler.post(progressUpdate);
    }

    /** Starts a paused player, or pauses a playing one. */
    public void play() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageResource(R.drawable.ic_play);
        } else {
            mediaPlayer.start();
            playButton.setImageResource(R.drawable.ic_pause);
        }
    }

    public void seekTo(int percent) {
        if (mediaPlayer != null) {
            // Long arithmetic keeps duration * percent from overflowing; 50 on a 90000 ms file
            // seeks to 45000 ms.
            mediaPlayer.seekTo((int) (mediaPlayer.getDuration() * (long) percent / 100));
        }
    }

    public void release() {
        handler.removeCallbacks(progressUpdate);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }
}
