// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.lm1):
// the handler of the GMS_SIGNALS stage of an ad request. No request runs here, so it holds nothing.
package com.google.android.gms.internal.ads;

final class lm1 {
    /** The provider of new handlers. */
    static t34 a() {
        return lm1::new;
    }
}
