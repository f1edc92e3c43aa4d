// Stand-in for an obfuscated class of the Google Mobile Ads SDK
// (com.google.android.gms.internal.ads.n00): a string and a bundle, as o00 reads them from a
// parcel.
package com.google.android.gms.internal.ads;

import android.os.Bundle;

public final class n00 {
    public final String string;
    public final Bundle bundle;

    public n00(String string, Bundle bundle) {
        this.string = string;
        this.bundle = bundle;
    }
}
