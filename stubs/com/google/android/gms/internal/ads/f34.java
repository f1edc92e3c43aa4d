// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.f34):
// a provider that asks its source once and then gives the same object.
package com.google.android.gms.internal.ads;

final class f34 implements t34 {
    private t34 source;
    private Object instance;

    private f34(t34 source) {
        this.source = source;
    }

    static t34 c(t34 source) {
        return source instanceof f34 ? source : new f34(source);
    }

    @Override
    public synchronized Object b() {
        if (source != null) {
            instance = source.b();
            source = null;
        }
        return instance;
    }
}
