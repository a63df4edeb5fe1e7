/*
 * Clears the fragment's dialog flags when the rename dialog (type 0) or the edit dialog (any other
 * type) closes, along with the selected equalizer the observer captured while they were open.
 */
package app.equalizer2;

import android.content.DialogInterface;

public final class EqDismissListener implements DialogInterface.OnDismissListener {
    public final int type;
    public final CustomEqFragment fragment;

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        switch (this.type) {
            case 0: {
                CustomEqFragment fragment = this.fragment;
                fragment.renameDialogShowing = false;
                fragment.selectedEq = null;
                return;
            }
            default: {
                CustomEqFragment fragment = this.fragment;
                fragment.editDialogShowing = false;
                // The selection is kept while the rename dialog is still showing, because that
                // dialog may still need it after the edit dialog closes.
                if (!fragment.renameDialogShowing) {
                    fragment.selectedEq = null;
                }
                return;
            }
        }
    }

    public EqDismissListener(CustomEqFragment customEqFragment, int type) {
        this.type = type;
        this.fragment = customEqFragment;
    }
}
