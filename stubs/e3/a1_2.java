// Stand-in for an obfuscated binder interface of the Google Mobile Ads SDK (e3.a1_2): the delegate
// a DualBinderParcel carries, known only by its binder.
package e3;

import android.os.IInterface;

public interface a1_2 extends IInterface {
}
