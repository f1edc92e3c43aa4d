// Stand-in for the binder stub of e3.a1_2 in the Google Mobile Ads SDK: Z5 wraps a binder.
package e3;

import android.os.IBinder;

public final class z0_2 {
    private z0_2() {
    }

    public static a1_2 Z5(IBinder binder) {
        return () -> binder;
    }
}
