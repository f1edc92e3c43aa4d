// Stand-in for the download library's error: what went wrong with a download.
package error;

public class DownloadError {
    private final int responseCode;
    private final String message;

    public DownloadError(int responseCode, String message) {
        this.responseCode = responseCode;
        this.message = message;
    }

    /** The HTTP status, or 0 when no response arrived (connection or file error). */
    public int getResponseCode() {
        return responseCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "DownloadError(" + responseCode + ", " + message + ")";
    }
}
