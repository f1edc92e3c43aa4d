// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.wg2):
// the component that makes the objects of one ad request (oo0 is the one).
package com.google.android.gms.internal.ads;

abstract class wg2 {
    abstract rf2 a();

    abstract tt2 b();
}
