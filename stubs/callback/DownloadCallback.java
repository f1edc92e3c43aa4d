// Stand-in for the download library's completion callback.
package callback;

import error.DownloadError;

public interface DownloadCallback {
    void onComplete();

    void onError(DownloadError error);
}
