// Stand-in for an obfuscated class of the Google Mobile Ads SDK (com.google.android.gms.internal.ads.bg0):
// the background executor of ad work.
package com.google.android.gms.internal.ads;

import android.os.AsyncTask;

final class bg0 {
    static final rc3 a = AsyncTask.THREAD_POOL_EXECUTOR::execute;

    private bg0() {
    }
}
