/*
 * Reports a dialog's appearance to the fragment's view model by calling updateState(4, 4) each
 * time the dialog is shown.
 */
package app.detail;

import android.content.DialogInterface;

public final class DialogShowHandler implements DialogInterface.OnShowListener {
    public final DetailMainFragment fragment;

    public DialogShowHandler(DetailMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        this.fragment.viewModel.updateState(4, 4);
    }
}
