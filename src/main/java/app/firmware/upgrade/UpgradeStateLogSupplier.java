/*
 * Supplies the log line for an ignored upgrade state update (kind 0) or, for any other kind, the
 * text that DiagnosisUpgradeFragment.describeUpgradeFinish builds from the same state.
 */
package app.firmware.upgrade;

import com.oplus.melody.diagnosis.manual.upgrade.DiagnosisUpgradeFragment;
import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO;

import java.util.function.Supplier;

public final class UpgradeStateLogSupplier implements Supplier {
    public final int kind;
    public final FirmwareUpgradeStateDTO state;

    public UpgradeStateLogSupplier(int kind, FirmwareUpgradeStateDTO firmwareUpgradeStateDTO) {
        this.kind = kind;
        this.state = firmwareUpgradeStateDTO;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                // A null state prints as "null" through string concatenation.
                return "onFirmwareUpgradeStateChanged IGNORE " + state;
            default:
                return DiagnosisUpgradeFragment.describeUpgradeFinish(state);
        }
    }
}
