// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.jm1):
// the handler of the BUILD_URL stage of an ad request. No request runs here, so it holds nothing.
package com.google.android.gms.internal.ads;

final class jm1 {
    /** The provider of new handlers. */
    static t34 a() {
        return jm1::new;
    }
}
