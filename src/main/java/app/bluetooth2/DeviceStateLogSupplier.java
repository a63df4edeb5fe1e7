/*
 * Lazily yields one log line about a device's connection or bond state, with kind choosing the
 * template. Kind 3 passes the whole device to BtLog.maskAddress. Kind 2 passes the raw address to
 * SessionCallbacks.appendLogTag. The remaining kinds pass the address string to
 * LogUtils.maskAddress.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothDevice;

import app.device2.BtLog;
import app.hearing2.SessionCallbacks;
import app.melody.settings.SettingsValueFunction;

import com.oplus.melody.common.util.LogUtils;

import java.util.function.Supplier;

public final class DeviceStateLogSupplier implements Supplier {
    public final int kind;

    public final BluetoothDevice device;

    public DeviceStateLogSupplier(int kind, BluetoothDevice device) {
        this.kind = kind;
        this.device = device;
    }

    @Override
    public final Object get() {
        BluetoothDevice device = this.device;
        // Kinds 0 through 4 are explicit. Every other value, whether 5 or above or negative,
        // returns the registerHeadsetBondStatus update text.
        switch (kind) {
            case 0 -> {
                return "disconnected stopSeize address:" + LogUtils.maskAddress(device.getAddress());
            }
            case 1 -> {
                return SettingsValueFunction.concat("onBleScanResult address = ", LogUtils.maskAddress(device.getAddress()));
            }
            case 2 -> {
                return SessionCallbacks.appendLogTag(
                        device.getAddress(),
                        new StringBuilder("onDeviceConnected device "));
            }
            case 3 -> {
                return "handleBTDeviceBondStateChanged bondChangedDevice=" + BtLog.maskAddress(device);
            }
            case 4 -> {
                return "loadBondHeadSets le only device, " + LogUtils.maskAddress(device.getAddress());
            }
            default -> {
                return "registerHeadsetBondStatus BLUETOOTH_BOND_STATUS_ACTION update: " + LogUtils.maskAddress(device.getAddress());
            }
        }
    }
}
