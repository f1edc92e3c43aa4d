// Stand-in for an obfuscated class of the Google Mobile Ads SDK
// (com.google.android.gms.internal.ads.mm1): an audio format, as the stages of ll1 pass it on.
package com.google.android.gms.internal.ads;

public final class mm1 {
    /** The unset format. */
    public static final mm1 e = new mm1(-1, -1, -1);

    public final int sampleRate;
    public final int channelCount;
    public final int encoding;

    public mm1(int sampleRate, int channelCount, int encoding) {
        this.sampleRate = sampleRate;
        this.channelCount = channelCount;
        this.encoding = encoding;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof mm1)) {
            return false;
        }
        mm1 that = (mm1) other;
        return sampleRate == that.sampleRate && channelCount == that.channelCount && encoding == that.encoding;
    }

    @Override
    public int hashCode() {
        return (sampleRate * 31 + channelCount) * 31 + encoding;
    }

    @Override
    public String toString() {
        return "[" + sampleRate + " Hz, " + channelCount + " channels, encoding " + encoding + "]";
    }
}
