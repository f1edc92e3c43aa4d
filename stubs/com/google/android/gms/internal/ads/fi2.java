// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.fi2):
// the provider of a request configuration.
package com.google.android.gms.internal.ads;

final class fi2 implements t34 {
    private final di2 config;

    fi2(di2 config) {
        this.config = config;
    }

    @Override
    public Object b() {
        return config;
    }
}
