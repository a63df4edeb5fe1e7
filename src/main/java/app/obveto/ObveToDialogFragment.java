/*
 * Confirmation dialog whose title, message and confirm label each come from one of two resource
 * sets, chosen by checked. Both buttons get listeners built with this fragment.
 */
package app.obveto;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import app.adapter.MidEndView;
import app.control.DialogClickListener;
import app.dispatch4.NegativeDialogClickListener;

public class ObveToDialogFragment extends DialogFragment {
    public boolean checked;
    public ObveToDialogFragment.DialogCallback callback;

    public interface DialogCallback {
        void onRevert();

        void onConfirm();
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        int title;
        int msg;
        int confirmText;

        // checked must be set before the dialog is created, since it is read only here.
        if (this.checked) {
            title = 2131822364;
            confirmText = 2131822359;
            msg = 2131822363;
        } else {
            title = 2131822361;
            confirmText = 2131822358;
            msg = 2131822360;
        }

        MidEndView dialogBuilder = new MidEndView(requireActivity());
        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(msg);

        dialogBuilder.setNegativeButton(2131821787, new NegativeDialogClickListener(18, this));
        dialogBuilder.setPositiveButton(confirmText, new DialogClickListener(15, this));

        // The dialog is built with cancelable set to false, and ObveToPreferenceListener also
        // makes the fragment non-cancelable after showing it.
        Dialog dialog = dialogBuilder.setCancelable(false).create();
        return dialog;
    }
}
