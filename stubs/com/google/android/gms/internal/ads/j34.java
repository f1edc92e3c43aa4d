// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.j34):
// the builder of a k34 map provider.
package com.google.android.gms.internal.ads;

import java.util.LinkedHashMap;
import java.util.Map;

final class j34 {
    private final Map<Object, t34> providers;

    j34(int size) {
        providers = new LinkedHashMap<>(size);
    }

    j34 b(Object key, t34 provider) {
        providers.put(key, provider);
        return this;
    }

    t34 c() {
        return new k34(providers);
    }
}
