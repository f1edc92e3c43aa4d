// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.k34):
// the provider of a map, whose values it takes from one provider per key (see j34).
package com.google.android.gms.internal.ads;

import java.util.LinkedHashMap;
import java.util.Map;

final class k34 implements t34 {
    private final Map<Object, t34> providers;

    k34(Map<Object, t34> providers) {
        this.providers = providers;
    }

    static j34 c(int size) {
        return new j34(size);
    }

    @Override
    public Object b() {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (Map.Entry<Object, t34> entry : providers.entrySet()) {
            map.put(entry.getKey(), entry.getValue().b());
        }
        return map;
    }
}
