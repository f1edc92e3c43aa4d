// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.nt2):
// the stages of an ad request.
package com.google.android.gms.internal.ads;

enum nt2 {
    GMS_SIGNALS, BUILD_URL, HTTP, PRE_PROCESS
}
