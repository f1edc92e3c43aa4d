package app.googleservices;

import java.lang.ref.WeakReference;

abstract class v_2 extends t_2 {

    /**
     * The shared empty reference makes the first O0 call always compute the bytes.
     */
    private static final WeakReference e = new WeakReference(null);
    private WeakReference d = e;

    v_2(byte[] bytes) {
        super(bytes);
    }

    protected abstract byte[] E2();

    // Weakly cached; recomputed once the cached bytes were collected
    @Override
    final byte[] O0() {
        // The lock makes reading and replacing the cached reference one step.
        synchronized (this) {
            byte[] bytes = (byte[]) this.d.get();
            if (bytes == null) {
                bytes = E2();
                this.d = new WeakReference(bytes);
            }
            return bytes;
        }
    }
}
