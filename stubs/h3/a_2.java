// Stand-in for the Google Mobile Ads SDK's interstitial ad (h3.a_2): no ad service is reachable
// here, so a load always reports "no fill" to its callback and showing does nothing.
package h3;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

import w2.l_2;

public class a_2 {
    // Same number as the SDK's AdRequest.ERROR_CODE_NO_FILL.
    private static final int NO_FILL = 3;

    /** Loads an interstitial for adUnitId: here the callback always gets a load error. */
    public static void b(Context context, String adUnitId, AdRequest request, b_2 callback) {
        callback.a(new l_2(NO_FILL, "No fill: no ad service is reachable"));
    }

    /** Shows the interstitial over activity: there is never one to show. */
    public void e(Activity activity) {
    }
}
