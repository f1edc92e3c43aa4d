// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.wo0):
// the parent component of oo0, which gives it the application context, a scheduler and the
// request monitor. Its static methods read its parts, as oo0 calls them.
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.concurrent.Executors;

final class wo0 {
    private final no0 contextModule;
    private final t34 context;
    private final t34 scheduler;
    private final t34 monitor;

    wo0(Context context) {
        contextModule = new no0(context);
        this.context = contextModule::a;
        scheduler = f34.c(Executors::newSingleThreadScheduledExecutor);
        monitor = f34.c(on1::new);
    }

    static no0 D(wo0 parent) {
        return parent.contextModule;
    }

    static t34 s0(wo0 parent) {
        return parent.context;
    }

    static t34 t0(wo0 parent) {
        return parent.context;
    }

    static t34 H0(wo0 parent) {
        return parent.scheduler;
    }

    static t34 R(wo0 parent) {
        return parent.monitor;
    }
}
