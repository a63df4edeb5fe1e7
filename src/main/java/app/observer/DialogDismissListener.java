/*
 * Handles a dialog button click by choosing an action from the kind fixed at construction. Kinds
 * 0, 2 and 3 pass the dialog and the clicked button on to static handlers in their screens, while
 * kinds 1, 4 and any value outside 0–8 simply dismiss the dialog. The remaining kinds read a
 * static field from their screen; of these, only 5 dismisses the dialog, and 6 also writes a debug
 * log entry.
 */
package app.observer;

import android.content.DialogInterface;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.ManualCheckActivity;
import com.oplus.melody.onespace.OneSpaceContentFragment;
import com.oplus.melody.onespace.OneSpacePanelFragment;
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem;
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem;

import app.finddevice.FindDeviceFragment;

import java.util.ArrayList;

public final class DialogDismissListener implements DialogInterface.OnClickListener {

    public final int kind;

    public DialogDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                MultiDevicesManagerItem.onDialogClick(dialogInterface, which);
                break;
            case 1:
                dialogInterface.dismiss();
                break;
            case 2:
                AutoFirmwareUpdateItem.onDialogClick(dialogInterface, which);
                break;
            case 3:
                ManualCheckActivity.interruptManualDetect(dialogInterface, which);
                break;
            case 4:
                dialogInterface.dismiss();
                break;
            case 5:
                int dressValue = CustomDressActivity.DEFAULT_VALUE;
                // Kind 5 is the only branch that checks for a null dialog before it dismisses.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                    break;
                }
                break;
            case 6:
                ArrayList<String> permissions = FindDeviceFragment.requiredPermissions;
                // Kind 6 only logs here and does not call dismiss.
                LogUtil2.debug("FindDeviceFragment", "onDismiss");
                break;
            case 7:
                int contentValue = OneSpaceContentFragment.defaultValue;
                break;
            case 8:
                int panelValue = OneSpacePanelFragment.ZERO;
                break;
            default:
                dialogInterface.dismiss();
                break;
        }
    }
}
