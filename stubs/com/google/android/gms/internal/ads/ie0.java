// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.ie0):
// a source of request signals. No ad service is reachable here, so it holds nothing.
package com.google.android.gms.internal.ads;

final class ie0 {
}
