/*
 * Checks that ConnectionBridge.instance hands header lines, header values and response codes
 * through to OkHttp's builders.
 */
package net.melroro;

import static org.junit.Assert.assertEquals;

import okhttp3.Headers;
import okhttp3.Response;
import org.junit.Test;

public class ConnectionBridgeTest {
    @Test
    public void instancePassesHeaderAndResponseCallsOnToOkHttp() {
        Headers.Builder headers = new Headers.Builder();
        ConnectionBridge.instance.addLine(headers, "Accept: audio/mpeg");
        // A non-ASCII value such as café is expected to be accepted.
        ConnectionBridge.instance.addHeaderValue(headers, "X-Name", "café");
        assertEquals("Accept: audio/mpeg\nX-Name: café\n", headers.build().toString());
        assertEquals(404, ConnectionBridge.instance.getResponseCode(new Response.Builder().code(404)));
    }
}
