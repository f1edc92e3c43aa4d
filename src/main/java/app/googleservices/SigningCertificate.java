/*
 * Base of the certificate types. The hash code is taken once in the constructor from the head
 * bytes. equals fetches both sides' full bytes through getBytes on each call, which for lazy
 * subclasses may recompute them.
 */
package app.googleservices;

import java.util.Arrays;

/**
 * A signing certificate, compared by its bytes (getBytes()). The constructor gets the first 25 of
 * them, which is all the hash code reads, so equal certificates hash alike.
 */
abstract class SigningCertificate {
    private final int hash;

    SigningCertificate(byte[] head) {
        hash = Arrays.hashCode(head);
    }

    abstract byte[] getBytes();

    @Override
    public boolean equals(Object other) {
        return other instanceof SigningCertificate && Arrays.equals(getBytes(), ((SigningCertificate) other).getBytes());
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
