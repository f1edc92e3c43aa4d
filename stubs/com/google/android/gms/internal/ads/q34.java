// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.q34):
// the builder of an r34 set provider.
package com.google.android.gms.internal.ads;

import java.util.ArrayList;
import java.util.List;

final class q34 {
    private final List<t34> providers;

    q34(int size) {
        providers = new ArrayList<>(size);
    }

    q34 a(t34 provider) {
        providers.add(provider);
        return this;
    }

    t34 c() {
        return new r34(providers);
    }
}
