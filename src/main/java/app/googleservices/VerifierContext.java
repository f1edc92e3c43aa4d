/*
 * Holds one application context for the whole process; the first init call sets it and later calls
 * are ignored, all under the class lock.
 */
package app.googleservices;

import android.content.Context;

/** Keeps the application context the first GoogleSignatureVerifier was made with. */
final class VerifierContext {
    private static Context context;

    private VerifierContext() {
    }

    static synchronized void init(Context given) {
        if (context == null) {
            context = given.getApplicationContext();
        }
    }
}
