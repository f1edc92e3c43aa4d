// Stand-in for an obfuscated interface of the Google Mobile Ads SDK
// (com.google.android.gms.internal.ads.oo1): one audio processing stage of an ll1 chain.
package com.google.android.gms.internal.ads;

import java.nio.ByteBuffer;

public interface oo1 {
    /** The empty buffer. */
    ByteBuffer a = ByteBuffer.allocateDirect(0);

    /** Configures the stage for inputFormat and returns its output format. */
    mm1 c(mm1 inputFormat) throws nn1;

    /** Whether the stage is active: an inactive one is left out of the chain. */
    boolean h();

    /** Queues input, taking what it can of the buffer. */
    void a(ByteBuffer input);

    /** Returns the output made so far and hands it over. */
    ByteBuffer b();

    /** Whether the input has ended and all output was handed over. */
    boolean f();

    /** Marks the end of the input. */
    void i();

    /** Drops pending data; the format stays. */
    void d();

    /** Back to the unconfigured state. */
    void e();
}
