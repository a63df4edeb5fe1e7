/*
 * Supplies either the turn-on-click log line for the auto-switch prompt, with the masked MAC
 * address (kind 0), or, for any other kind, the text that
 * DiagnosisUpgradeFragment.describeFirmwareVersion builds for the same device.
 */
package app.firmware.upgrade;

import com.oplus.melody.diagnosis.manual.upgrade.DiagnosisUpgradeFragment;

import app.device.DeviceInfo2;
import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

public final class AutoSwitchTurnOnSupplier implements Supplier {
    public final int kind;
    public final DeviceInfo2 device;

    public AutoSwitchTurnOnSupplier(DeviceInfo2 deviceInfo2, int kind) {
        this.kind = kind;
        this.device = deviceInfo2;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return SettingsValueFunction.concat("showTurnOnAutoSwitch onTurnOnClick ", LogUtil2.mask(device.getMacAddress()));
            default:
                // This branch hands the whole device object to the helper and applies no masking
                // of its own.
                return DiagnosisUpgradeFragment.describeFirmwareVersion(device);
        }
    }
}
