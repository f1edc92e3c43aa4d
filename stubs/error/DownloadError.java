// Stand-in for the download library's error: what went wrong with a download.
package error;

public class DownloadError {
    /** The HTTP status, or 0 when no response arrived (connection or file error). */
    public final int responseCode;
    public final String message;

    public DownloadError(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }
}
