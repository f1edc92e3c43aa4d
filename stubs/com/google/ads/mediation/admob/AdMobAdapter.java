// Stand-in for the Google Mobile Ads SDK's AdMobAdapter: callers only name its class as the key of
// the network extras of an AdRequest.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
