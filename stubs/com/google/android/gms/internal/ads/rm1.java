// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.rm1):
// the provider of a stage listener of the request pipeline tt2: it gets the request
// configuration, the application context, the clock and the handler of each stage (nt2).
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.Map;

final class rm1 implements t34 {
    private final t34 config;
    private final t34 context;
    private final ns2 clock;
    private final t34 stages;

    rm1(t34 config, t34 context, ns2 clock, t34 stages) {
        this.config = config;
        this.context = context;
        this.clock = clock;
        this.stages = stages;
    }

    @Override
    public Object b() {
        return new Listener((di2) config.b(), (Context) context.b(), clock, (Map<?, ?>) stages.b());
    }

    static final class Listener {
        final di2 config;
        final Context context;
        final ns2 clock;
        final Map<?, ?> stages;

        Listener(di2 config, Context context, ns2 clock, Map<?, ?> stages) {
            this.config = config;
            this.context = context;
            this.clock = clock;
            this.stages = stages;
        }
    }
}
