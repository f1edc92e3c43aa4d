// Stand-in for the Google Mobile Ads SDK's InitializationStatus: what MobileAds.initialize hands
// its listener. No ad network adapter runs here, so it reports nothing more.
package com.google.android.gms.ads.initialization;

public final class InitializationStatus {
}
