// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.iv2):
// the provider of the ad client hv2.
package com.google.android.gms.internal.ads;

import android.content.Context;

final class iv2 implements t34 {
    private final t34 context;

    iv2(t34 context) {
        this.context = context;
    }

    @Override
    public Object b() {
        return new hv2((Context) context.b());
    }
}
