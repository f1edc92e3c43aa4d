// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.wt2):
// the provider of the stage listeners of the request pipeline, as a set that cannot change.
package com.google.android.gms.internal.ads;

import java.util.Collections;
import java.util.Set;

final class wt2 implements t34 {
    private final t34 listeners;

    wt2(t34 listeners) {
        this.listeners = listeners;
    }

    @Override
    public Object b() {
        return Collections.unmodifiableSet((Set<?>) listeners.b());
    }
}
