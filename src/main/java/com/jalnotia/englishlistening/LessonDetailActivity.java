/*
 * Shows one lesson's title and transcript with a player for its audio, fetching the audio first
 * when it is not stored locally. refreshUi calls resetPlayer, which clears the player state and
 * calls prepareAudioFile. That method looks for the file on a background thread, syncs the
 * lesson's downloaded flag in the bookmark database, and posts the path to downloadHandler.
 * downloadHandler then calls either preparePlayer or startDownload, and a successful DownloadTask
 * also ends in preparePlayer. preparePlayer fires a simulated play click so playback starts, and
 * playerHandler feeds AudioPlayer's progress messages back into the seek bar and time labels.
 */
package com.jalnotia.englishlistening;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import player.AudioPlayer;

import com.jalnotia.japaneselistening.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import app.launcher.AdActivity;

import app.helper.AdsHelper;
import app.lang.AppHelper;
import app.lang.AudioFileUtils;
import app.lang.DialogUtils;
import settings.AudioSpeedPrefs;
import prefs.LanguagePrefs;
import lesson.store.BookmarkDbHelper;
import model.LessonEntry;
import model.ProgressInfo;

/**
 * Handles play-button clicks itself; the other buttons get anonymous listeners set up in onCreate.
 */
public class LessonDetailActivity extends AdActivity implements View.OnClickListener {

	TextView titleView;
	TextView transcriptView;
	ImageView playButton;
	ImageView favoriteButton;
	ImageView replayButton;
	TextView currentTimeView;
	TextView totalTimeView;

	SeekBar seekBar;
	MediaPlayer mediaPlayer;
	RadioButton transWordRadio;
	RadioButton transSentenceRadio;

	int lastPosition = 0;
	/**
	 * Flipped on every play click that finds the file and set back to false in resetPlayer.
	 */
	boolean isPlaying = false;
	/**
	 * Null until preparePlayer builds one; resetPlayer and onDestroy release it and set it back to
	 * null.
	 */
	AudioPlayer audioPlayer = null;
	/**
	 * Replaced in onCreate by the lesson passed in the intent extra, so the default instance is
	 * only a placeholder before that.
	 */
	LessonEntry lesson = new LessonEntry();
	DownloadTask downloadTask;
	/**
	 * Set true when the download starts and set false only after a successful download, so finish
	 * can tell that a partly written file may be on disk.
	 */
	boolean isDownloading = false;

	/**
	 * Called once from onCreate after the views are bound; through resetPlayer it also starts the
	 * file check, so calling it again cancels any running download.
	 */
	protected void refreshUi() {
		updateFavoriteIcon();
		updateReplayIcon();
		resetPlayer();
		updateTranslationRadio();
		AdsHelper.setTranslatableText(this, transcriptView, lesson
				.getTranscript());
		AdsHelper.setTranslatableText(this, titleView, lesson.getTitle());
		if (LanguagePrefs.getLaunchCount(this) < 7) {
			Toast.makeText(this, getString(R.string.touch_to_translate),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Given to AudioPlayer in preparePlayer; messages are handled only while the activity is not
	 * finishing.
	 */
	Handler playerHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Need to check before doing to make sure activity
			// is visible.
			if (LessonDetailActivity.this != null
					&& !LessonDetailActivity.this.isFinishing()) {
				return handleProgressMessage(msg);
			} else {
				return false;
			}
		}
	});

	/**
	 * Receives the result of the audio file check. Depending on whether the
	 * audio file exists, the player is prepared or the download is started.
	 */
	Handler downloadHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Need to check before doing to make sure activity
			// is visible.
			if (LessonDetailActivity.this == null
					|| LessonDetailActivity.this.isFinishing()) {
				return false;
			}

			// Depend on message is null or hasFile or not,
			// then consider to prepare audio file or start download it.
			if (msg != null) {
				// obj is the absolute path posted by prepareAudioFile, or null when no file was
				// found; null or empty sends control to startDownload.
				String path = (String) msg.obj;
				if (path != null && !path.equals("")) {
					preparePlayer();
				} else {
					startDownload();
				}
			} else {
				return true;
			}
			return false;
		}
	});

	/**
	 * Returns true only for a null message; every handled message returns false.
	 */
	boolean handleProgressMessage(Message msg) {
		if (msg == null) {
			return true;
		}

		// Code 100 is handled apart from progress updates: the bar goes back to 0, then playback
		// restarts if replay is on, or pauses with the play icon shown.
		if (msg.what == 100) {
			seekBar.setProgress(0);
			if (AudioSpeedPrefs.isReplayEnabled(this)) {
				audioPlayer.getMediaPlayer().start();
			} else {
				playButton.setImageResource(R.drawable.ic_play);
				audioPlayer.getMediaPlayer().pause();
			}
			return false;
		}

		// Any other code is expected to carry a ProgressInfo; without one the labels and bar stay
		// as they are.
		ProgressInfo progressInfo = (ProgressInfo) msg.obj;
		if (progressInfo == null) {
			return false;
		}
		totalTimeView.setText(AdsHelper.formatTime(progressInfo
				.getTotalTime()));
		currentTimeView.setText(AdsHelper.formatTime(progressInfo
				.getCurrentTime()));

		seekBar.setProgress(progressInfo.getProgress());
		seekBar.setSecondaryProgress(progressInfo.getBufferedProgress());
		return false;
	}

	/**
	 * Does nothing when no player has been built yet.
	 */
	private void startPlayback() {
		if (audioPlayer != null) {
			audioPlayer.play();
		}
	}

	@Override
	public void finish() {

		if (mediaPlayer != null) {
			try {
				mediaPlayer.release();
			} catch (Exception e) {
			}
			mediaPlayer = null;
		}

		// The download is cancelled before the file check so the background loop stops writing to
		// the file that may be deleted next.
		if (downloadTask != null) {
			downloadTask.cancel(true);
		}

		// Still true means no download finished successfully, so a partial file is removed and the
		// next check will not mistake it for a complete one.
		if (isDownloading) {
			File file = AudioFileUtils.findFile(this,
					"example.japaneselistening" + File.separator + "audio", lesson
							.getAudioFileName(getApplicationContext()));
			if (file != null) {
				file.delete();
			}
		}

		super.finish();
	}

	@Override
	public void onClick(View v) {
		// Example first tap with no file: prepareAudioFile, then downloadHandler gets null, then
		// startDownload and DownloadTask run, onPostExecute calls preparePlayer, and 100 ms later
		// this method runs again, finds the file, and plays.
		if (v.getId() == R.id.img_play) {

			/**
			 * Touch to the play button, depend on audio file exists or not,
			 * then do particular action for it.
			 */
			File file = AudioFileUtils.findFile(this,
					"example.japaneselistening" + File.separator + "audio", lesson
							.getAudioFileName(getApplicationContext()));
			if (file == null) {
				prepareAudioFile();
			} else {
				isPlaying = !isPlaying;
				// With no player or no media player yet, playback goes through startPlayback and
				// the icon switches to pause right away.
				if (audioPlayer == null || audioPlayer.getMediaPlayer() == null) {
					startPlayback();
					playButton.setImageResource(R.drawable.ic_pause);
				} else {
					if (audioPlayer.getMediaPlayer().isPlaying()) {
						audioPlayer.getMediaPlayer().pause();
						playButton.setImageResource(R.drawable.ic_play);
					} else {
						audioPlayer.getMediaPlayer().start();
						playButton.setImageResource(R.drawable.ic_pause);
					}
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.activity_lesson_detail);
		Intent intent = getIntent();
		lesson = (LessonEntry) intent
				.getSerializableExtra("EXTRA_LESSON_ENTRY");

		titleView = findViewById(R.id.tv_title);
		playButton = findViewById(R.id.img_play);
		replayButton = findViewById(R.id.img_replay);
		seekBar = findViewById(R.id.sb_player);
		currentTimeView = findViewById(R.id.tv_time);
		totalTimeView = findViewById(R.id.tv_total_time);
		transcriptView = findViewById(R.id.tv_transcript);
		favoriteButton = findViewById(R.id.img_favorite);
		transWordRadio = findViewById(R.id.radio_trans_word);
		transSentenceRadio = findViewById(R.id.radio_trans_sentence);

		titleView.setText(lesson.getTitle());
		transcriptView.setText(lesson.getTranscript());
		playButton.setOnClickListener(this);

		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (seekBar != null && audioPlayer != null) {
					// The bar's progress value is passed straight to the player when the user lets
					// go of the thumb.
					audioPlayer.seekTo(seekBar.getProgress());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}
		});

		findViewById(R.id.img_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.img_favorite).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						toggleFavorite();
					}
				});

		refreshUi();

		transWordRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AudioSpeedPrefs.setSentenceTranslation(
						LessonDetailActivity.this, false);
				updateTranslationRadio();
			}
		});

		transSentenceRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				AudioSpeedPrefs.setSentenceTranslation(LessonDetailActivity.this,
						true);
				updateTranslationRadio();
			}
		});

		replayButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Toggles the stored preference; handleProgressMessage reads it when code 100
				// arrives, so the change applies from the next message.
				AudioSpeedPrefs.setReplayEnabled(LessonDetailActivity.this,
						!AudioSpeedPrefs.isReplayEnabled(LessonDetailActivity.this));
				updateReplayIcon();

				if (AudioSpeedPrefs
						.isReplayEnabled(LessonDetailActivity.this)) {
					Toast.makeText(LessonDetailActivity.this, "Replay",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		findViewById(R.id.img_dictionary).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						AppHelper.showTranslateAppDialog(LessonDetailActivity.this);
					}
				});

		loadInterstitial(true, true, true);
	}

	/**
	 * Icon follows the lesson's favorite flag, so it must run after any change to that flag.
	 */
	private void updateFavoriteIcon() {
		if (lesson.isFavorite()) {
			favoriteButton.setImageResource(R.drawable.ic_favorate_on);
		} else {
			favoriteButton.setImageResource(R.drawable.ic_favorate_off);
		}
	}

	private void updateReplayIcon() {
		if (AudioSpeedPrefs.isReplayEnabled(this)) {
			replayButton.setColorFilter(getResources().getColor(
					R.color.main_jalnotia));
		} else {
			replayButton.setColorFilter(getResources().getColor(
					R.color.background_grey_500_color));
		}
	}

	private void updateTranslationRadio() {
		// Exactly one of the two radios is checked, chosen by the stored sentence-translation
		// preference.
		if (AudioSpeedPrefs.isSentenceTranslation(this)) {
			transSentenceRadio.setChecked(true);
			transWordRadio.setChecked(false);
		} else {
			transSentenceRadio.setChecked(false);
			transWordRadio.setChecked(true);
		}
	}

	/**
	 * Flips the flag in memory, writes the lesson through BookmarkDbHelper, shows a toast for the
	 * new state, and then redraws the icon.
	 */
	private void toggleFavorite() {
		BookmarkDbHelper helper = new BookmarkDbHelper(this);

		int message;
		if (lesson.isFavorite()) {
			lesson.setFavorite(false);
			helper.insertLesson(lesson);
			message = R.string.delete_remind;
		} else {
			lesson.setFavorite(true);
			helper.replaceLesson(lesson);
			message = R.string.add_remind_sucessful;
		}
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();

		updateFavoriteIcon();
	}

	/**
	 * Parameters are the source URL and the destination path; the result is null on success or the
	 * text of an error message.
	 */
	private class DownloadTask extends AsyncTask<String, Integer, String> {

		/**
		 * Floats keep the percent math fractional; for example, 3000 of 12000 bytes gives
		 * 3000*100/12000 = 25.
		 */
		private float totalBytes;
		private float downloadedBytes;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... arr) {
			isDownloading = true;

			String errorMessage = null;

			// With fewer than two arguments it returns an error before touching the network or the
			// disk.
			if (arr == null || arr.length < 2) {
				return getString(R.string.error_downloading);
			}

			File file = new File(arr[1]);
			// Creates missing parent directories so the FileOutputStream below can open the path.
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}

			URL url = null;
			InputStream input = null;
			URLConnection conn = null;

			try {
				url = new URL(arr[0]);
				conn = url.openConnection();
				conn.connect();
				// The length comes from the first connection, while the bytes are read from a
				// second stream that url.openStream opens.
				totalBytes = conn.getContentLength();
				input = new BufferedInputStream(url.openStream());
			} catch (Exception e) {
				errorMessage = getString(R.string.error_downloading);
			}

			if (input != null) {
				OutputStream output = null;
				try {
					output = new FileOutputStream(arr[1]);
					byte data[] = new byte[8192];

					int count;
					while ((count = input.read(data)) != -1) {
						// Cancellation is checked once per 8192-byte chunk; once cancelled,
						// AsyncTask calls onCancelled instead of onPostExecute.
						if (isCancelled()) {
							errorMessage = getString(R.string.btn_cancel);
							break;
						}

						downloadedBytes += count;
						publishProgress((int) ((downloadedBytes * 100) / totalBytes));

						output.write(data, 0, count);
					}

					output.flush();
					output.close();
					input.close();
				} catch (Exception e) {
					errorMessage = getString(R.string.error_downloading);
				}
			}

			// On any error or cancellation the destination file is deleted, so a failed run leaves
			// no partial file at this path.
			if (errorMessage != null || isCancelled()) {
				file.delete();
			}

			return errorMessage;
		}

		@Override
		@SuppressLint("NewApi")
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On failure the message is shown in a dialog and isDownloading stays true.
			if (result != null) {
				DialogUtils
						.showMessage(LessonDetailActivity.this, result);
			} else {
				isDownloading = false;
				BookmarkDbHelper helper = new BookmarkDbHelper(
						getApplicationContext());
				lesson.setDownloaded(true);
				helper.replaceLesson(lesson);
				preparePlayer();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// Download percent is drawn as the seek bar's secondary progress.
			seekBar.setSecondaryProgress(values[0]);
		}
	}

	/**
	 * Prepares the player for the audio file and then fakes a play button
	 * click after a short delay.
	 */
	private void preparePlayer() {
		// Makes the play button visible again after resetPlayer hid it.
		playButton.setVisibility(View.VISIBLE);
		try {
			if (audioPlayer != null) {
				// Any earlier player is released before the new one is built with playerHandler.
				audioPlayer.release();
			}
			audioPlayer = new AudioPlayer(this, playButton,
					playerHandler);

			File file = AudioFileUtils.findFile(this,
					"example.japaneselistening" + File.separator + "audio", lesson
							.getAudioFileName(getApplicationContext()));
			// When the file is missing, the method returns with the new player left unprepared.
			if (file == null) {
				/**
				 * The file may be missing, e.g. when the download failed.
				 */
				return;
			}
			audioPlayer.prepare(file.getAbsolutePath());

			/**
			 * Call the click now that the player is prepared.
			 */
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					onClick(playButton);
				}
			}, 100);
		} catch (Exception ex) {

		}
	}

	@Override
	public void onDestroy() {
		// The player is released on destroy and the field set to null so later code sees that no
		// player exists.
		if (audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Check file mp3 has exists in sdcard, or not ready, then will download and
	 * copy to sdcard.
	 * 
	 * @return True if prepare to check exists file, false if you didn't have
	 *         sdcard or sdcard can not write, can not read.
	 */
	private boolean prepareAudioFile() {

		/**
		 * If your device have no sdcard, or can not write, can not read, then
		 * do not support audio, and you need notice to the user.
		 */
		if (!AppHelper.isSdCardAvailable()) {
			DialogUtils.showMessage(this,
					getString(R.string.not_found_sdcard));
			return false;
		}

		/**
		 * Check the audio file on a background thread after a short delay and
		 * send the result to downloadHandler.
		 */
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The thread waits 200 ms before the file lookup.
				AppHelper.sleep(200);

				File file = AudioFileUtils.findFile(
						LessonDetailActivity.this,
						"example.japaneselistening" + File.separator + "audio", lesson
								.getAudioFileName(getApplicationContext()));
				String path;
				if (file != null) {
					path = file.getAbsolutePath();
					// The stored flag is written only when it is out of step with the disk; when
					// the file is missing, the flag is always rewritten as false.
					if (!lesson.isDownloaded()) {
						BookmarkDbHelper helper = new BookmarkDbHelper(
								getApplicationContext());
						lesson.setDownloaded(true);
						helper.replaceLesson(lesson);
					}
				} else {
					BookmarkDbHelper helper = new BookmarkDbHelper(
							getApplicationContext());
					lesson.setDownloaded(false);
					helper.replaceLesson(lesson);
					path = null;
				}

				// downloadHandler was created on the main thread, so its callback runs there even
				// though the message is sent from this worker.
				Message msg = downloadHandler.obtainMessage(0, path);
				downloadHandler.sendMessage(msg);
			}
		}).start();
		return true;
	}

	/**
	 * Shows a dialog and stops if there is no network or createFile returns null; otherwise it
	 * starts DownloadTask.
	 */
	protected void startDownload() {
		if (!AppHelper.isNetworkAvailable(this)) {
			DialogUtils.showMessage(
					this,
					getString(R.string.no_internet_connect_download_audio));
			return;
		}

		File file = AudioFileUtils.createFile(this, 3145728L,
				"example.japaneselistening", "audio", lesson.getAudioFileName(getApplicationContext()),
				false);
		if (file == null) {
			DialogUtils.showMessage(this, getString(R.string.not_enough_space));
			return;
		}

		String path = lesson.getAudioUrl();
		downloadTask = new DownloadTask();
		// THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
		// queueing on the default serial executor.
		downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path,
				file.getAbsolutePath());
	}

	/**
	 * Cancelling here does not clear isDownloading; afterwards the bars and labels read zero, the
	 * play button stays hidden until preparePlayer runs, and the file check starts again.
	 */
	private void resetPlayer() {
		if (downloadTask != null) {
			downloadTask.cancel(true);
			downloadTask = null;
		}

		seekBar.setSecondaryProgress(0);
		seekBar.setProgress(0);
		totalTimeView.setText("00:00");
		currentTimeView.setText("00:00");

		isPlaying = false;
		playButton.setImageResource(R.drawable.ic_play);
		playButton.setVisibility(View.GONE);

		if (audioPlayer != null) {
			audioPlayer.release();
			audioPlayer = null;
		}

		prepareAudioFile();
	}
}
