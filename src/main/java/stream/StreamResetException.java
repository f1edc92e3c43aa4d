package stream;

import java.io.IOException;

import okhttp3.internal.http2.ErrorCode;

/**
 * Thrown when a stream is reset; the message carries the error code.
 */
public final class StreamResetException extends IOException {

    /** The error code the stream was reset with. */
    public final ErrorCode cause;

    public StreamResetException(ErrorCode cause) {
        super("stream was reset: " + cause);
        this.cause = cause;
    }
}
