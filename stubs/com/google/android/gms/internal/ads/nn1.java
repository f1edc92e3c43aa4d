// Stand-in for an obfuscated class of the Google Mobile Ads SDK
// (com.google.android.gms.internal.ads.nn1): an audio format a stage cannot handle.
package com.google.android.gms.internal.ads;

public final class nn1 extends Exception {
    public nn1(String message, mm1 format) {
        super(message + " " + format);
    }
}
