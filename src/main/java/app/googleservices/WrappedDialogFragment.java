/*
 * Shows a ready-made Dialog through the fragment machinery. newInstance stores the dialog and an
 * optional cancel listener in a new fragment. onCreateDialog later hands that stored dialog to
 * DialogFragment, and onCancel forwards cancellation to the stored listener. Neither is saved in
 * arguments or state, so a fragment the system recreates has neither and falls back to an empty
 * dialog it does not show.
 */
package app.googleservices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;

public class WrappedDialogFragment extends DialogFragment {
    private Dialog dialog;
    private DialogInterface.OnCancelListener cancelListener;
    private Dialog emptyDialog;

    public WrappedDialogFragment() {
    }

    /**
     * The dialog's own cancel and dismiss listeners are cleared. Cancellation then reaches the
     * caller only through the listener kept here.
     */
    public static WrappedDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener listener) {
        WrappedDialogFragment fragment = new WrappedDialogFragment();

        // A null dialog throws here with this message, before anything is stored on the fragment.
        Dialog checkedDialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        checkedDialog.setOnCancelListener(null);
        checkedDialog.setOnDismissListener(null);
        fragment.dialog = checkedDialog;
        if (listener != null) {
            fragment.cancelListener = listener;
        }
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = this.dialog;
        // No dialog is stored when the fragment is rebuilt through the no-arg constructor. An
        // empty AlertDialog is then created once and reused.
        if (dialog == null) {
            // Turning off showsDialog keeps the fallback from ever appearing; a dialog is still
            // returned because onCreateDialog must return one.
            setShowsDialog(false);
            if (this.emptyDialog == null) {
                this.emptyDialog = new AlertDialog.Builder(Preconditions.checkNotNull(getContext())).create();
            }
            dialog = this.emptyDialog;
        }
        return dialog;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancel is forwarded only if a listener was given.
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialog);
        }
    }
}
