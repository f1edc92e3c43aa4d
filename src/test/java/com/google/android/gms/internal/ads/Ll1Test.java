/*
 * Chains two AddStage instances inside ll1 and checks three things: the format handed through
 * them, the bytes passed through both in order, and the end-of-stream flags. AddStage holds at
 * most one output buffer, so later input has to be held back until the last output is taken with
 * b().
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;

import org.junit.Test;

public class Ll1Test {
    /** Adds a number to every byte and gives its output format the configured sample rate. */
    private static final class AddStage implements oo1 {
        private final int add;
        private final int outputRate;
        /**
         * Holds the latest processed bytes until b() hands them out; a() replaces it, so any
         * output not yet drained would be lost.
         */
        private ByteBuffer output = oo1.a;
        private boolean ended;

        AddStage(int add, int outputRate) {
            this.add = add;
            this.outputRate = outputRate;
        }

        @Override public mm1 c(mm1 format) {
            // Keeps the channel count and encoding and swaps only the rate, so the two stages turn
            // 44100 into 22050 and then 11025.
            return new mm1(outputRate, format.channelCount, format.encoding);
        }
        @Override public boolean h() { return true; }
        @Override public void a(ByteBuffer input) {
            if (!input.hasRemaining()) return;
            ByteBuffer out = ByteBuffer.allocate(input.remaining());
            while (input.hasRemaining()) out.put((byte) (input.get() + add));
            out.flip();
            output = out;
        }
        @Override public ByteBuffer b() {
            ByteBuffer out = output;
            output = oo1.a;
            return out;
        }
        /**
         * Reports the end only after i(), and only once the held output has been drained.
         */
        @Override public boolean f() { return ended && !output.hasRemaining(); }
        @Override public void i() { ended = true; }
        @Override public void d() { output = oo1.a; ended = false; }
        @Override public void e() { d(); }
    }

    static byte[] drain(ByteBuffer output) {
        // Copies the remaining bytes, which advances the buffer's position to its limit.
        byte[] bytes = new byte[output.remaining()];
        output.get(bytes);
        return bytes;
    }

    @Test
    public void configuresTwoStagesAndDrainsOutputThroughBothToTheEnd() throws Exception {
        ll1 chain = new ll1(new r73(new AddStage(1, 22050), new AddStage(10, 11025)));
        try {
            // Configuring with mm1.e must throw nn1, so reaching fail() means the check did not
            // happen.
            chain.a(mm1.e);
            fail();
        } catch (nn1 expected) {
        }
        assertEquals(new mm1(11025, 2, 2), chain.a(new mm1(44100, 2, 2)));
        assertFalse(chain.h());
        // h() turns true only when c() follows a valid configuration.
        chain.c();
        assertTrue(chain.h());

        chain.e(ByteBuffer.wrap(new byte[]{1, 2, 3}));
        chain.e(ByteBuffer.wrap(new byte[]{4})); // waits after the first stage while the last output is full
        // Each byte gains 1 and then 10: 1, 2, 3 become 12, 13, 14, and the held 4 becomes 15 on
        // the next b().
        assertArrayEquals(new byte[]{12, 13, 14}, drain(chain.b()));
        assertArrayEquals(new byte[]{15}, drain(chain.b()));

        chain.d();
        // After d(), g() stays false until b() has been called and returned nothing.
        assertFalse(chain.g());
        assertFalse(chain.b().hasRemaining());
        assertTrue(chain.g());
    }
}
