package app.bluetooth.leaudio;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

/**
 * Builds a log line about a cached Bluetooth device only when get() is called. Kind 2 tells that
 * the device is cached but has no device info; any other kind gives the device's summary.
 */
public final class SummaryHelper implements Supplier<String> {
    public final CachedBluetoothDevice device;
    public final int kind;

    public SummaryHelper(CachedBluetoothDevice device, int kind) {
        this.device = device;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public String get() {
        switch (this.kind) {
            case 2:
                return "findDevice, no device info, addr = " + LogUtil2.maskAddress(this.device.device.getAddress());
            default:
                return String.valueOf(this.device);
        }
    }
}
