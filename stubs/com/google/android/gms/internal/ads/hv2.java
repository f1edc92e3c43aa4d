// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.hv2):
// the client that would send ad requests. No ad service is reachable here, so it only keeps
// its context.
package com.google.android.gms.internal.ads;

import android.content.Context;

final class hv2 {
    final Context context;

    hv2(Context context) {
        this.context = context;
    }
}
