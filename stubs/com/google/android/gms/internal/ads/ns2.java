// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.ns2):
// the clock ad requests are timed by.
package com.google.android.gms.internal.ads;

final class ns2 {
    private static final ns2 CLOCK = new ns2();

    private ns2() {
    }

    static ns2 a() {
        return CLOCK;
    }
}
