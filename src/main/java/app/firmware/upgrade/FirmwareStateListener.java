package app.firmware.upgrade;

import androidx.lifecycle.Observer;

import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO;

/**
 * Forwards each emitted upgrade state to the fragment. The value is cast without a check, so a
 * value of another type throws ClassCastException, while null passes through to the handler.
 */
public final class FirmwareStateListener implements Observer {
    public final int kind;
    public final FirmwareUpgradeFragment fragment;

    public FirmwareStateListener(FirmwareUpgradeFragment firmwareUpgradeFragment, int kind) {
        this.kind = kind;
        this.fragment = firmwareUpgradeFragment;
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        FirmwareUpgradeFragment firmwareUpgradeFragment = this.fragment;
        FirmwareUpgradeStateDTO firmwareUpgradeStateDTO = (FirmwareUpgradeStateDTO) value;
        // Every kind takes the same path, so kind has no effect on behavior.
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
