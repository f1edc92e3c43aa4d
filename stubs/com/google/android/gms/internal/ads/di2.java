// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.di2):
// the configuration of an ad request: its ad unit.
package com.google.android.gms.internal.ads;

final class di2 {
    final String adUnitId;

    di2(String adUnitId) {
        this.adUnitId = adUnitId;
    }
}
