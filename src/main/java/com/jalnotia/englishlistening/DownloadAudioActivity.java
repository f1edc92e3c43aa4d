/*
 * Shows a dialog-sized screen that downloads a lesson's zipped audio from the URL in the
 * LessonEntry extra, shows its progress, and unpacks it into the app's mp3 storage folder.
 * onCreate checks the URL, reserves the archive path in filePath, wires the "not now" view to
 * cancel, and starts DownloadTask. The task streams bytes to that path on a background thread. It
 * writes the shared totalBytes and bytesDownloaded fields, which onProgressUpdate reads on the UI
 * thread to draw the bar and the MB label. onPostExecute ends the screen with result 200 on
 * success, or shows an error dialog that ends it with RESULT_FIRST_USER.
 */
package com.jalnotia.englishlistening;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnotia.japaneselistening.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import model.LessonEntry;
import tools.ZipExtractor;
import app.lang.AppHelper;
import app.lang.AudioFileUtils;
import app.lang.LocaleUtils;

public class DownloadAudioActivity extends Activity {
    ProgressBar progressBar;
    TextView statusText;
    DownloadTask downloadTask;
    /**
     * Content length reported by the server, set before streaming starts; both the percentage and
     * the total in the MB label are derived from it.
     */
    int totalBytes;
    /**
     * Running count of bytes written so far, advanced on the background thread and read by
     * onProgressUpdate.
     */
    long bytesDownloaded = 0;
    String filePath;
    LessonEntry entry = new LessonEntry();

    /**
     * Left empty so the back key cannot close the screen; only the "not now" view, the error
     * dialog or a finished download ends it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocaleUtils.applyLanguage(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_download_audio);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Sizes the window to 0.9 of the screen width with wrapped height, so the activity sits
        // like a dialog over the caller.
        getWindow().setLayout(AppHelper.screenWidthFraction(this, 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFinishOnTouchOutside(false);

        entry = (LessonEntry) getIntent().getSerializableExtra("EXTRA_GENERAL_ENTRY");
        // With no URL, RESULT_FIRST_USER is set and the screen closes with no views or task set up.
        if (entry.getAudioUrl() == null || entry.getAudioUrl().equals("")) {
            setResult(RESULT_FIRST_USER);
            finish();
            return;
        }

        // A null file closes the screen without setResult, so the caller receives the default
        // RESULT_CANCELED instead of the failure code used for a missing URL.
        File archiveFile = AudioFileUtils.createFile(this, 3 * 1024 * 1024, "jalnotia.japaneselistening", "mp3", "audio.zip", false);
        if (archiveFile == null) {
            finish();
            return;
        }

        filePath = archiveFile.getAbsolutePath();
        progressBar = findViewById(R.id.progressBar);
        statusText = findViewById(R.id.txtDownloadStatus);
        findViewById(R.id.tv_not_now).setOnClickListener(v -> cancelDownload(v));
        downloadTask = new DownloadTask();
        downloadTask.execute();
    }

    private void cancelDownload(View v) {
        // cancel(true) makes isCancelled() true, so the read loop stops, extraction is skipped and
        // the partial archive is deleted.
        downloadTask.cancel(true);
        finish();
    }

    private class DownloadTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            File file = new File(filePath);
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }
            // Stays null on success; any failure stores the localized error text, which
            // onPostExecute shows in a dialog.
            String result = null;

            InputStream input = null;
            try {
                URL url = new URL(entry.getAudioUrl());

                // This connection is used only to read the content length; the bytes come from a
                // second stream opened by url.openStream().
                URLConnection connection = url.openConnection();
                connection.connect();
                // this will be useful so that you can show a typical 0-100% progress bar
                totalBytes = connection.getContentLength();
                input = new BufferedInputStream(url.openStream());
            } catch (Exception e) {
                result = getString(R.string.error_downloading);
            }

            if (input != null) {
                OutputStream output;
                try {
                    output = new FileOutputStream(filePath);

                    byte data[] = new byte[8 * 1024];
                    int count;

                    // Reads in 8 KB chunks. Multiplying before dividing keeps whole percentages,
                    // e.g. 4194304 of 8388608 bytes gives 4194304 * 100 / 8388608 = 50.
                    while ((count = input.read(data)) != -1) {
                        // Checked after each read, so the chunk just read is dropped rather than
                        // written once cancellation is seen.
                        if (isCancelled()) {
                            break;
                        }
                        bytesDownloaded += count;
                        publishProgress((int) (bytesDownloaded * 100 / totalBytes));
                        output.write(data, 0, count);
                    }

                    // The archive is closed before extraction so every byte is on disk; it is
                    // deleted once extracted. A cancelled download is not extracted.
                    output.flush();
                    output.close();
                    input.close();
                    if (!isCancelled()) {
                        // Archive entries are unpacked into the jalnotia.japaneselistening/mp3
                        // storage folder.
                        File destPath = AudioFileUtils.getStorageDir(DownloadAudioActivity.this, "jalnotia.japaneselistening" + File.separator + "mp3", 5 * 1024 * 1024, true);
                        new ZipExtractor(DownloadAudioActivity.this, filePath, destPath.getAbsolutePath()).extract();
                    }
                    file.delete();
                } catch (Exception e) {
                    result = getString(R.string.error_downloading);
                }
            }
            // Removes the archive after any error or a cancellation, including a failure during
            // extraction.
            if (result != null || isCancelled()) {
                file.delete();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            progressBar.setProgress(values[0]);

            String txt = null;
            // Example: 1572864 bytes downloaded gives 1572864 / 1048576 = 1.50, shown as "1.50MB /
            // ...".
            float totalInMb = bytesDownloaded / (float) (1024 * 1024);
            txt = String.format("%.2f", totalInMb) + "MB / " + String.format("%.2f", (totalBytes / (float) (1024 * 1024))) + "MB";
            // When every expected byte has arrived, the label switches to the extracting text and
            // the "not now" view is hidden, so extraction cannot be cancelled from the UI.
            if (bytesDownloaded == totalBytes && statusText != null) {
                statusText.setText(R.string.extracting);
                findViewById(R.id.tv_not_now).setVisibility(View.INVISIBLE);
            } else if (txt != null && statusText != null) {
                statusText.setText(txt);
            }
        }


        @SuppressLint("NewApi")
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                new AlertDialog.Builder(DownloadAudioActivity.this)
                        .setTitle(R.string.error_title)
                        .setMessage(result)
                        .setPositiveButton(getString(R.string.btn_ok), (dialog, which) -> dismissAndFinish(dialog, which))
                        .setCancelable(false).show();
            } else {
                // Status 200 is this screen's success result for the caller; failures use
                // RESULT_FIRST_USER.
                setResult(200);
                finish();
            }
        }

        /**
         * Uses the same RESULT_FIRST_USER as the missing-URL path, so the caller sees a single
         * failure code.
         */
        private void dismissAndFinish(DialogInterface dialog, int which) {
            dialog.dismiss();
            setResult(RESULT_FIRST_USER);
            finish();
        }
    }
}
