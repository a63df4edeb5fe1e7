/*
 * Builds one Bluetooth bond or connection log message on demand. The kind given at construction
 * picks the text, and LogUtils.maskAddress masks the device address. Nothing is formatted until
 * get is called.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothDevice;

import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.common.util.LogUtils;

import java.util.function.Supplier;

public final class BondLogSupplier implements Supplier {
    public final int kind;

    public final BluetoothDevice device;

    public BondLogSupplier(int kind, BluetoothDevice device) {
        this.kind = kind;
        this.device = device;
    }

    @Override
    public final Object get() {
        BluetoothDevice device = this.device;
        // Kinds 0 to 3 each have their own text, and any other value, such as 4 or -1, falls to
        // the default branch.
        switch (kind) {
            case 0 -> {
                return "disconnected from my device startSeize interval too small! abort! adr = "
                        + LogUtils.maskAddress(device.getAddress());
            }
            case 1 -> {
                return SettingsValueFunction.concat("onBleScanResult is in bond task address = ", LogUtils.maskAddress(device.getAddress()));
            }
            case 2 -> {
                // Kind 2 reads no address and reports only whether the device is null.
                return SettingsValueFunction.concatBoolean("onReceive ACTIVE_DEVICE_CHANGED device is null? ", device == null);
            }
            case 3 -> {
                return "loadBondHeadSets device is removing, " + LogUtils.maskAddress(device.getAddress());
            }
            default -> {
                return "registerHeadsetBondStatus remove: " + LogUtils.maskAddress(device.getAddress());
            }
        }
    }
}
