/*
 * A certificate that holds its full byte array from the start; getBytes hands back that same
 * array, not a copy.
 */
package app.googleservices;

import java.util.Arrays;

final class ByteArrayCertificate extends SigningCertificate {
    private final byte[] bytes;

    ByteArrayCertificate(byte[] bytes) {
        // The superclass gets the first 25 bytes, zero-padded if shorter. getBytes returns the
        // full array.
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.bytes = bytes;
    }

    @Override
    final byte[] getBytes() {
        return this.bytes;
    }
}
