/*
 * Keeps a disconnect result and its device until a logger calls get, so the address formatting
 * runs only then.
 */
package app.bluetooth.leaudio;

import android.bluetooth.BluetoothDevice;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

/** The log line of a headset disconnect request and its result. */
public final class DeviceState implements Supplier<String> {
    public final boolean result;
    public final BluetoothDevice device;
    public final int kind;

    public DeviceState(boolean result, BluetoothDevice device, int kind) {
        this.result = result;
        this.device = device;
        this.kind = kind;
    }

    @Override
    public final String get() {
        // A null device throws here, when get runs, not when the supplier is built.
        return "disconnect " + LogUtil2.formatAddress(this.device.getAddress()) + " result: " + this.result;
    }
}
