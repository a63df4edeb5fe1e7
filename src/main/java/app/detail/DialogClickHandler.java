/*
 * Routes dialog button clicks by kind. Some kinds cancel or dismiss the dialog, and two delegate
 * to SpineHealthItem and DiagnosisBatteryFragment. The rest only log or do nothing. The dialog and
 * the button index reach the delegates unchanged.
 */
package app.detail;

import android.content.DialogInterface;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment;
import com.oplus.melody.ui.component.detail.DetailMainActivity;
import com.oplus.melody.ui.component.detail.spinehealth.SpineHealthItem;
import app.finddevice.FindDeviceFragment;

import java.util.ArrayList;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogClickHandler(int kind) {
        this.kind = kind;
    }

    private void handleDialogClick(DialogInterface dialogInterface, int which) {
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.kind) {
            case 0:
                // Reads a static flag of DetailMainActivity before cancelling; cancel also fires
                // the dialog's cancel listener.
                int defaultFlag = DetailMainActivity.defaultFlag;
                dialogInterface.cancel();
                return;
            case 1:
                SpineHealthItem.onStatusDialogClick(dialogInterface, which);
                return;
            case 2:
                DiagnosisBatteryFragment.onStopDetectDialogClick(dialogInterface, which);
                return;
            case 3:
                // Kinds 3 and 4 leave the switch and return without touching the dialog.
                break;
            case 4:
                LogUtil2.debug("ZenModeFragment", "onDismiss");
                break;
            case 5:
                dialogInterface.dismiss();
                return;
            case 6:
                ArrayList<String> requiredPermissions = FindDeviceFragment.requiredPermissions;
                return;
            default:
                // Only the default kind tolerates a null dialog; kinds 0 and 5 call it directly.
                if (dialogInterface != null) {
                    dialogInterface.dismiss();
                }
                return;
        }
    }
}
