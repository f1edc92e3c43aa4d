// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.ei2):
// gives the ad unit of a request configuration.
package com.google.android.gms.internal.ads;

final class ei2 {
    private ei2() {
    }

    static String a(di2 config) {
        o34.b(config.adUnitId);
        return config.adUnitId;
    }
}
