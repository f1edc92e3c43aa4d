// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.ud2):
// a signal task with its timeout in milliseconds and the scheduler that enforces it.
package com.google.android.gms.internal.ads;

import java.util.concurrent.ScheduledExecutorService;

final class ud2 {
    final xh2 task;
    final long timeoutMillis;
    final ScheduledExecutorService scheduler;

    ud2(xh2 task, long timeoutMillis, ScheduledExecutorService scheduler) {
        this.task = task;
        this.timeoutMillis = timeoutMillis;
        this.scheduler = scheduler;
    }
}
