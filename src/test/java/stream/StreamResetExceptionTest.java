/*
 * Checks that StreamResetException keeps its ErrorCode in the public cause field and names it in
 * the message.
 */
package stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import okhttp3.internal.http2.ErrorCode;
import org.junit.Test;

public class StreamResetExceptionTest {
    @Test
    public void carriesErrorCodeInFieldAndMessage() {
        StreamResetException e = new StreamResetException(ErrorCode.CANCEL);
        assertSame(ErrorCode.CANCEL, e.cause);
        assertEquals("stream was reset: CANCEL", e.getMessage());
    }
}
