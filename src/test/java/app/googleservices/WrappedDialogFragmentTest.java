/*
 * Shows a wrapped AlertDialog through a real fragment manager, then checks that the dialog appears
 * and that cancelling it reaches the given listener with that same dialog.
 */
package app.googleservices;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WrappedDialogFragmentTest {
    @Test
    public void showsItsDialogAndHandsCancelToItsListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlertDialog dialog = new AlertDialog.Builder(activity).setMessage("message").create();
        // One-element array so the lambda can record the dialog it received.
        DialogInterface[] cancelled = new DialogInterface[1];
        WrappedDialogFragment.newInstance(dialog, d -> cancelled[0] = d).show(activity.getSupportFragmentManager(), "dialog");
        // Showing the fragment is posted to the main looper; idling runs it before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, cancelled[0]);
    }
}
