// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.tt2):
// the pipeline an ad request runs through: its clock, its scheduler and the listeners of its
// stages. No request runs here.
package com.google.android.gms.internal.ads;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

final class tt2 {
    final ns2 clock;
    final ScheduledExecutorService scheduler;
    final Set<?> listeners;

    tt2(ns2 clock, ScheduledExecutorService scheduler, Set<?> listeners) {
        this.clock = clock;
        this.scheduler = scheduler;
        this.listeners = listeners;
    }
}
