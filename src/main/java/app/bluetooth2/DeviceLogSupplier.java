/*
 * Yields one device-related log message when get is called. Kind picks the template, and the
 * device address is added either masked through LogUtils.maskAddress or raw through
 * SessionCallbacks.appendLogTag.
 */
package app.bluetooth2;

import android.bluetooth.BluetoothDevice;

import app.hearing2.SessionCallbacks;

import com.oplus.melody.common.util.LogUtils;

import java.util.function.Supplier;

public final class DeviceLogSupplier implements Supplier {
    public final int kind;
    public final BluetoothDevice device;

    public DeviceLogSupplier(int kind, BluetoothDevice device) {
        this.kind = kind;
        this.device = device;
    }

    @Override
    public final Object get() {
        BluetoothDevice device = this.device;
        switch (kind) {
            case 0 -> {
                return "disconnected from self startSeize interval too small! abort! adr = " + LogUtils.maskAddress(device.getAddress());
            }
            case 1 -> {
                // Kind 1 hands the raw address and a builder that already holds the prefix to
                // SessionCallbacks.appendLogTag, and its return value is the message.
                return SessionCallbacks.appendLogTag(
                        device.getAddress(),
                        new StringBuilder("sendLeAudioInfoBroadcast, addr = "));
            }
            case 2 -> {
                return "loadBondHeadSets bondedDevice=" + LogUtils.maskAddress(device.getAddress());
            }
            // Any kind other than 0, 1 or 2 lands here, negative values included.
            default -> {
                return "change name, update addr:" + LogUtils.maskAddress(device.getAddress());
            }
        }
    }
}
