/*
 * A certificate whose full bytes come from computeBytes on demand and are held only weakly, so
 * they can be reclaimed and rebuilt later.
 */
package app.googleservices;

import java.lang.ref.WeakReference;

abstract class LazyCertificate extends SigningCertificate {

    /**
     * The shared empty reference makes the first getBytes call always compute the bytes.
     */
    private static final WeakReference EMPTY = new WeakReference(null);
    private WeakReference cached = EMPTY;

    /**
     * The hash code is built from this head, so it must match the first 25 bytes computeBytes
     * returns for equal certificates to hash alike.
     */
    LazyCertificate(byte[] bytes) {
        super(bytes);
    }

    protected abstract byte[] computeBytes();

    // Weakly cached; recomputed once the cached bytes were collected
    @Override
    final byte[] getBytes() {
        // The lock makes reading and replacing the cached reference one step.
        synchronized (this) {
            byte[] bytes = (byte[]) this.cached.get();
            if (bytes == null) {
                bytes = computeBytes();
                this.cached = new WeakReference(bytes);
            }
            return bytes;
        }
    }
}
