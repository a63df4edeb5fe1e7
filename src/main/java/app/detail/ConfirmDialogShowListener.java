package app.detail;

import android.content.DialogInterface;

/**
 * Marks in the view model's state that the account bind/unbind confirm dialog is showing; its
 * dismiss listener clears the same bit (8).
 */
public final class ConfirmDialogShowListener implements DialogInterface.OnShowListener {
    public final DetailMainFragment fragment;

    public ConfirmDialogShowListener(DetailMainFragment fragment) {
        this.fragment = fragment;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        this.fragment.viewModel.updateState(8, 8);
    }
}
