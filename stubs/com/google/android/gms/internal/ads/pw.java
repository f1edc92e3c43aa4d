// Stand-in for an obfuscated binder interface of the Google Mobile Ads SDK
// (com.google.android.gms.internal.ads.pw), known only by its binder.
package com.google.android.gms.internal.ads;

import android.os.IInterface;

public interface pw extends IInterface {
}
