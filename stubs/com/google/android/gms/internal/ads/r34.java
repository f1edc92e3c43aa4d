// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.r34):
// the provider of a set, whose elements it takes from its providers (see q34).
package com.google.android.gms.internal.ads;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class r34 implements t34 {
    private final List<t34> providers;

    r34(List<t34> providers) {
        this.providers = providers;
    }

    static q34 a(int collectionSize, int individualSize) {
        return new q34(individualSize);
    }

    @Override
    public Object b() {
        Set<Object> set = new LinkedHashSet<>();
        for (t34 provider : providers) {
            set.add(provider.b());
        }
        return set;
    }
}
