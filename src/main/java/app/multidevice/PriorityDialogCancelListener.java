/*
 * Handles the negative button of the set-priority dialog by writing a debug log only.
 */
package app.multidevice;

import android.content.DialogInterface;

import com.oplus.melody.common.util.LogUtil2;

public final class PriorityDialogCancelListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        LogUtil2.debug("MultipleDevicesConnectionFragmentV2", "showSetPriorityDialog onNegativeButtonClick");
    }
}
