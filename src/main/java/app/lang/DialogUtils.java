/*
 * Shows a plain message dialog whose single OK button just closes it.
 */
package app.lang;

import android.app.Activity;
import android.app.AlertDialog;

public class DialogUtils {
    public static void showMessage(Activity activity, String text) {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
