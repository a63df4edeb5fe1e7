package app.firmware.upgrade;

import app.device.DeviceInfo2;
import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

/**
 * Builds log text for a device only when get() is called. Kind 0 gives the cancel-click text; any
 * other kind gives the version-change text.
 */
public final class DeviceLogSupplier implements Supplier {
    public final int kind;
    public final DeviceInfo2 device;

    public DeviceLogSupplier(DeviceInfo2 deviceInfo2, int kind) {
        this.kind = kind;
        this.device = deviceInfo2;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                // Only this kind passes the address through LogUtil2.mask.
                return SettingsValueFunction.concat("showTurnOnAutoSwitch onCancelClick ", LogUtil2.mask(device.getMacAddress()));
            default:
                return "onDeviceVersionChanged, " + device;
        }
    }
}
