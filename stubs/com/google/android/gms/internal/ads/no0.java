// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.no0):
// the module that provides the application context.
package com.google.android.gms.internal.ads;

import android.content.Context;

final class no0 {
    private final Context context;

    no0(Context context) {
        this.context = context.getApplicationContext();
    }

    Context a() {
        return context;
    }
}
