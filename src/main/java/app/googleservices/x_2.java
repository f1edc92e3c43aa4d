package app.googleservices;

import android.content.Context;

/** Keeps the application context the first GoogleSignatureVerifier was made with. */
final class x_2 {
    private static Context context;

    private x_2() {
    }

    static synchronized void a(Context given) {
        if (context == null) {
            context = given.getApplicationContext();
        }
    }
}
