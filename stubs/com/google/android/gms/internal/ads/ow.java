// Stand-in for the binder stub of pw in the Google Mobile Ads SDK
// (com.google.android.gms.internal.ads.ow): Z5 wraps a binder.
package com.google.android.gms.internal.ads;

import android.os.IBinder;

public final class ow {
    private ow() {
    }

    public static pw Z5(IBinder binder) {
        return () -> binder;
    }
}
