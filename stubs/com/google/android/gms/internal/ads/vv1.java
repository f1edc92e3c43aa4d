// Stand-in for an obfuscated class of the Google Mobile Ads SDK
// (com.google.android.gms.internal.ads.vv1): state checks.
package com.google.android.gms.internal.ads;

public final class vv1 {
    private vv1() {
    }

    public static void f(boolean expression) {
        if (!expression) {
            throw new IllegalStateException();
        }
    }
}
