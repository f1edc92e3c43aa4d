package app.googleservices;

import java.util.Arrays;

final class u_2 extends t_2 {
    private final byte[] d;

    u_2(byte[] bytes) {
        // The superclass gets the first 25 bytes, zero-padded if shorter. O0 returns the full
        // array.
        super(Arrays.copyOfRange(bytes, 0, 25));
        this.d = bytes;
    }

    @Override
    final byte[] O0() {
        return this.d;
    }
}
