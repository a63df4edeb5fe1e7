/*
 * Reacts to the firmware-check dialog being cancelled. It logs the event, cancels the pending
 * check future and sets the fragment's checking flag, which the delayed tasks read before they
 * act.
 */
package app.firmware.upgrade;

import android.content.DialogInterface;

import com.oplus.melody.common.util.LogUtil2;

import java.util.concurrent.CompletableFuture;

public final class UpgradeCancelListener implements DialogInterface.OnCancelListener {
    public final CompletableFuture future;
    public final FirmwareUpgradeFragment fragment;

    public UpgradeCancelListener(CompletableFuture completableFuture, FirmwareUpgradeFragment firmwareUpgradeFragment) {
        this.future = completableFuture;
        this.fragment = firmwareUpgradeFragment;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        LogUtil2.debug("FirmwareUpgradeFragment", "checkFirmware dialog cancel");
        CompletableFuture completableFuture = this.future;
        // A null future is skipped, but the fragment flag is still set.
        if (completableFuture != null) {
            // For a CompletableFuture the true argument has no effect. cancel only completes the
            // future with a CancellationException if it is not already done.
            completableFuture.cancel(true);
        }
        // Marks the check as cancelled by the user
        this.fragment.setMIsChecking(true);
    }
}
