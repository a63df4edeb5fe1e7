/*
 * Gives the upgrade-state log line. Kind 0 prints the state's toString after a fixed prefix, and
 * any other kind asks DiagnosisUpgradeFragment.describeFirmwareUpgradeState for its text.
 */
package app.firmware.upgrade;

import com.oplus.melody.diagnosis.manual.upgrade.DiagnosisUpgradeFragment;
import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO;

import java.util.function.Supplier;

public final class UpgradeStateChangeLogSupplier implements Supplier {
    public final int kind;
    public final FirmwareUpgradeStateDTO state;

    public UpgradeStateChangeLogSupplier(int kind, FirmwareUpgradeStateDTO firmwareUpgradeStateDTO) {
        this.kind = kind;
        this.state = firmwareUpgradeStateDTO;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                // String concatenation turns a null state into "null" here rather than failing.
                return "onFirmwareUpgradeStateChanged " + state;
            default:
                return DiagnosisUpgradeFragment.describeFirmwareUpgradeState(state);
        }
    }
}
