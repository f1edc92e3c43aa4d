// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.on1):
// the monitor of ad requests. No request runs here, so it records nothing.
package com.google.android.gms.internal.ads;

final class on1 {
}
