/*
 * Wires a graph of t34 providers for one di2 config and serves two results from it. The
 * constructor maps four providers to the nt2 stages GMS_SIGNALS, BUILD_URL, HTTP and PRE_PROCESS.
 * It feeds that map, with the parent's provider, into rm1, puts rm1 in a one-element set for wt2,
 * and hands wt2 to vt2 together with the parent's scheduled executor provider. b() returns the
 * value of the vt2 provider. a() assembles a new rf2 on every call from the parent's context,
 * bg0.a, the iv2 provider and one ud2 signal.
 */
package com.google.android.gms.internal.ads;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

final class oo0 extends wg2 {
    private final oo0 c = this;
    private final wo0 b;
    private final di2 a;

    private final t34 d;
    private final t34 e;
    private final t34 f;
    private final t34 g;
    private final t34 h;
    private final t34 i;
    private final t34 j;
    private final t34 k;
    private final t34 l;
    private final t34 m;
    private final t34 n;



    oo0 (wo0 parent, di2 config, no0 component) {

        this.b = parent;
        this.a = config;
        this.d = new fi2(config);
        this.e = f34.c(lm1.a());
        this.f = f34.c(jm1.a());
        this.g = f34.c(om1.a());
        this.h = f34.c(qm1.a());
        // Sized for the four stage entries added right after.
        j34 mapBuilder = k34.c(4);

        mapBuilder.b(nt2.GMS_SIGNALS, this.e);
        mapBuilder.b(nt2.BUILD_URL, this.f);
        mapBuilder.b(nt2.HTTP, this.g);
        mapBuilder.b(nt2.PRE_PROCESS, this.h);
        this.i = mapBuilder.c();
        t34 parentProvider = wo0.s0(parent);
        ns2 signalsSource = ns2.a();

        this.j = f34.c(new rm1(this.d, parentProvider, signalsSource, this.i));
        q34 setBuilder = r34.a(0, 1);
        // The set holds only the rm1 provider, so wt2 and vt2 depend on that single source.
        setBuilder.a(this.j);
        this.k = setBuilder.c();
        this.l = new wt2(this.k);
        ns2 responseSource = ns2.a();
        t34 scheduledExecutorServiceProvider = wo0.H0(parent);
        this.m = f34.c(new vt2(responseSource, scheduledExecutorServiceProvider, this.l));
        t34 clientSourceProvider = wo0.t0(parent);

        this.n = f34.c(new iv2(clientSourceProvider));

    }

    @Override
    public final tt2 b() {
        return (tt2)this.m.b();
    }
    @Override

    public final rf2 a() {
        Context context = wo0.D(this.b).a();
        o34.b(context);
        ie0 signalSource = new ie0();
        rc3 executor = bg0.a;
        o34.b(executor);
        xh2 signalTask = new xh2(signalSource, executor, ei2.a(this.a));
        o34.b(executor);
        ScheduledExecutorService scheduler = (ScheduledExecutorService)wo0.H0(this.b).b();
        hv2 client = (hv2)this.n.b();
        on1 monitor = (on1)wo0.R(this.b).b();
        // A new set on each call, holding one signal: an xh2 built from a fresh ie0 and this
        // config, with 0L and the parent's scheduler.
        Set signals = new HashSet<>();
        signals.add(new ud2(signalTask, 0L, scheduler));
        return new rf2(context, executor, signals, client, monitor);
    }
}
