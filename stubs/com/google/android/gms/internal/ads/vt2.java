// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.vt2):
// the provider of the request pipeline tt2.
package com.google.android.gms.internal.ads;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

final class vt2 implements t34 {
    private final ns2 clock;
    private final t34 scheduler;
    private final t34 listeners;

    vt2(ns2 clock, t34 scheduler, t34 listeners) {
        this.clock = clock;
        this.scheduler = scheduler;
        this.listeners = listeners;
    }

    @Override
    public Object b() {
        return new tt2(clock, (ScheduledExecutorService) scheduler.b(), (Set<?>) listeners.b());
    }
}
