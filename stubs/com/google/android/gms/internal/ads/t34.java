// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.t34):
// a provider, as oo0 wires them.
package com.google.android.gms.internal.ads;

interface t34 {
    Object b();
}
