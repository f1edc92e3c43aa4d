// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.rf2):
// the signal collector of an ad request: its context, executor, signal sources, client and
// monitor. No request runs here.
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.Set;

final class rf2 {
    final Context context;
    final rc3 executor;
    final Set<?> signals;
    final hv2 client;
    final on1 monitor;

    rf2(Context context, rc3 executor, Set<?> signals, hv2 client, on1 monitor) {
        this.context = context;
        this.executor = executor;
        this.signals = signals;
        this.client = client;
        this.monitor = monitor;
    }
}
