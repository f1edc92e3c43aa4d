// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.o34):
// null checks of provided objects.
package com.google.android.gms.internal.ads;

final class o34 {
    private o34() {
    }

    static void b(Object provided) {
        if (provided == null) {
            throw new NullPointerException("Cannot provide null");
        }
    }
}
