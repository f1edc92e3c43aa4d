package app.googleservices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;

public class l_2 extends DialogFragment {
    private Dialog l0;
    private DialogInterface.OnCancelListener m0;
    private Dialog n0;

    public l_2() {
    }

    /**
     * The dialog's own cancel and dismiss listeners are cleared. Cancellation then reaches the
     * caller only through the listener kept here.
     */
    public static l_2 L1(Dialog dialog, DialogInterface.OnCancelListener listener) {
        l_2 fragment = new l_2();

        Dialog checkedDialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
        checkedDialog.setOnCancelListener(null);
        checkedDialog.setOnDismissListener(null);
        fragment.l0 = checkedDialog;
        if (listener != null) {
            fragment.m0 = listener;
        }
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = this.l0;
        // No dialog is stored when the fragment is rebuilt through the no-arg constructor. An
        // empty AlertDialog is then created once and reused.
        if (dialog == null) {
            setShowsDialog(false);
            if (this.n0 == null) {
                this.n0 = new AlertDialog.Builder(Preconditions.checkNotNull(getContext())).create();
            }
            dialog = this.n0;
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
        if (this.m0 != null) {
            this.m0.onCancel(dialog);
            return;
        }
    }
}
