// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.xh2):
// the task that gathers one request signal for an ad unit on an executor.
package com.google.android.gms.internal.ads;

final class xh2 {
    final ie0 source;
    final rc3 executor;
    final String adUnitId;

    xh2(ie0 source, rc3 executor, String adUnitId) {
        this.source = source;
        this.executor = executor;
        this.adUnitId = adUnitId;
    }
}
