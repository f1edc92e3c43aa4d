package app.googleservices;

import java.util.Arrays;

/**
 * A signing certificate, compared by its bytes (O0()). The constructor gets the first 25 of them,
 * which is all the hash code reads, so equal certificates hash alike.
 */
abstract class t_2 {
    private final int hash;

    t_2(byte[] head) {
        hash = Arrays.hashCode(head);
    }

    abstract byte[] O0();

    @Override
    public boolean equals(Object other) {
        return other instanceof t_2 && Arrays.equals(O0(), ((t_2) other).O0());
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
