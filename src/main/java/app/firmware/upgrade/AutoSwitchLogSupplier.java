/*
 * Produces the log line for the auto-switch prompt being shown (kind 0) or cancelled (any other
 * kind). Each line carries the device's MAC address passed through LogUtil2.mask, not the raw
 * address.
 */
package app.firmware.upgrade;

import java.util.function.Supplier;

import app.device.DeviceInfo2;
import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.common.util.LogUtil2;

public final class AutoSwitchLogSupplier implements Supplier {
    public final int kind;
    public final DeviceInfo2 device;

    public AutoSwitchLogSupplier(DeviceInfo2 deviceInfo2, int kind) {
        this.kind = kind;
        this.device = deviceInfo2;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                // The address is read when get() runs, so it reflects the device object at logging
                // time, not when the supplier was built.
                return SettingsValueFunction.concat("showTurnOnAutoSwitch onShown ", LogUtil2.mask(device.getMacAddress()));
            default:
                return SettingsValueFunction.concat("showTurnOnAutoSwitch onCancel ", LogUtil2.mask(device.getMacAddress()));
        }
    }
}
