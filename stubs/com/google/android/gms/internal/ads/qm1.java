// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.qm1):
// the handler of the PRE_PROCESS stage of an ad request. No request runs here, so it holds nothing.
package com.google.android.gms.internal.ads;

final class qm1 {
    /** The provider of new handlers. */
    static t34 a() {
        return qm1::new;
    }
}
