/*
 * Acts as an androidx lifecycle Observer for firmware upgrade state, passing each update straight
 * to the stored fragment's onFirmwareUpgradeStateChanged with no filtering or change.
 */
package app.firmware.upgrade;

import androidx.lifecycle.Observer;

import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO;

/**
 * Forwards each emitted upgrade state to the fragment; null passes through to the handler.
 */
public final class FirmwareStateListener implements Observer<FirmwareUpgradeStateDTO> {
    public final int kind;
    public final FirmwareUpgradeFragment fragment;

    public FirmwareStateListener(FirmwareUpgradeFragment firmwareUpgradeFragment, int kind) {
        this.kind = kind;
        this.fragment = firmwareUpgradeFragment;
    }

    @Override
    public final void onChanged(FirmwareUpgradeStateDTO value) {
        int kind = this.kind;
        FirmwareUpgradeFragment firmwareUpgradeFragment = this.fragment;
        FirmwareUpgradeStateDTO firmwareUpgradeStateDTO = value;
        switch (kind) {
            case 0:
                firmwareUpgradeFragment.onFirmwareUpgradeStateChanged(firmwareUpgradeStateDTO);
                return;
            default:
                firmwareUpgradeFragment.onFirmwareUpgradeStateChanged(firmwareUpgradeStateDTO);
                return;
        }
    }
}
