// Stand-in for the Google Mobile Ads SDK's interstitial load callback (h3.b_2).
package h3;

import w2.l_2;

public abstract class b_2 {
    /** The load failed. */
    public abstract void a(l_2 loadError);

    /** The ad loaded. */
    public abstract void b(a_2 ad);
}
