/*
 * Dialog button handler whose action depends on the integer kind given at construction. Depending
 * on the kind, it dismisses or cancels the clicked dialog, closes a dialog held statically
 * elsewhere, or passes the click to another class. One instance serves one dialog role, so the
 * caller must pick the kind that matches the dialog it is attached to.
 */
package app.action;

import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatDialog;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.ManualCheckActivity;
import com.oplus.melody.ui.component.detail.DetailMainActivity;
import com.oplus.melody.ui.component.tutorialguide.AuditionPreviewView;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            // Closes the dialog held in LeAudioDialogHelper.initialDialog rather than the clicked
            // one, and clears that static field so a later click cannot dismiss the same dialog
            // again.
            case 0:
                LogUtil2.logInfo("m_bt_le.LeAudioDialogHelper", "checkAndShowLeAudioHintDialog");
                AppCompatDialog initialDialog = LeAudioDialogHelper.initialDialog;
                if (initialDialog != null) {
                    initialDialog.dismiss();
                    LeAudioDialogHelper.initialDialog = null;
                    return;
                }
                return;
            case 1:
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
            // Kinds 2, 5 and 6 dismiss without a null check, so they need a non-null dialog.
            case 2:
                dialog.dismiss();
                return;
            case 3:
                int defaultFlag = DetailMainActivity.defaultFlag;
                // Uses cancel rather than dismiss, so any cancel listener on the dialog runs
                // before it closes.
                dialog.cancel();
                return;
            case 4:
                ManualCheckActivity.resumeCheckOnCancel(dialog, which);
                return;
            case 5:
                dialog.dismiss();
                return;
            case 6:
                dialog.dismiss();
                return;
            // Serves every kind other than 0 to 6 and tolerates a null dialog.
            default:
                int auditionFlag = AuditionPreviewView.auditionFlag;
                if (dialog != null) {
                    dialog.dismiss();
                    return;
                }
                return;
        }
    }
}
