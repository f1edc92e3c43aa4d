// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.rc3):
// an executor of ad work.
package com.google.android.gms.internal.ads;

import java.util.concurrent.Executor;

interface rc3 extends Executor {
}
