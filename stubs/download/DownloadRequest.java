// Stand-in for the download library's request: a small HttpURLConnection downloader.
package download;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import callback.DownloadCallback;
import error.DownloadError;
import priority.Priority;

/**
 * Downloads url into dirPath/fileName on a worker thread, through a temporary file that is
 * renamed when complete. Progress and the result are posted to the main thread.
 */
public class DownloadRequest {
    public interface OnProgressListener {
        void onProgress(long downloadedBytes, long totalBytes);
    }

    public static class Builder {
        private final DownloadRequest request;

        Builder(String url, String dirPath, String fileName) {
            request = new DownloadRequest(url, dirPath, fileName);
        }

        public Builder setTag(Object tag) {
            request.tag = tag;
            return this;
        }

        public Builder setPriority(Priority priority) {
            request.priority = priority;
            return this;
        }

        public DownloadRequest build() {
            return request;
        }
    }

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Object tag;
    private Priority priority;
    private OnProgressListener progressListener;

    private DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    public static Builder newRequest(String url, String dirPath, String fileName) {
        return new Builder(url, dirPath, fileName);
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public void start(DownloadCallback callback) {
        Thread worker = new Thread(() -> {
            DownloadError error = download();
            mainHandler.post(() -> {
                if (error == null) {
                    callback.onComplete();
                } else {
                    callback.onError(error);
                }
            });
        }, "download-" + tag);
        worker.start();
    }

    /** Returns null on success, else the error. */
    private DownloadError download() {
        HttpURLConnection connection = null;
        File target = new File(dirPath, fileName);
        File temp = new File(dirPath, fileName + ".temp");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                return new DownloadError(code, connection.getResponseMessage());
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            new File(dirPath).mkdirs();
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    reportProgress(done, total);
                }
            }
            if (target.exists() && !target.delete() || !temp.renameTo(target)) {
                return new DownloadError(0, "cannot move download to " + target);
            }
            return null;
        } catch (IOException e) {
            temp.delete();
            return new DownloadError(0, String.valueOf(e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void reportProgress(long done, long total) {
        OnProgressListener listener = progressListener;
        if (listener != null) {
            mainHandler.post(() -> listener.onProgress(done, total));
        }
    }
}
