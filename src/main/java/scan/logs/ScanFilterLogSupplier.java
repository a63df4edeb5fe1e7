/*
 * Formats scan-filter log lines from a ScanDeviceInfo and an int. Mode 0 reports RSSI, box-open
 * and pairing state, with the int as plugin version code. Mode 1 reports a pairing-state filter,
 * and any other mode a NECK filter, each with the int as the state. Every mode passes the device
 * address through LogUtil2.formatAddress.
 */
package scan.logs;

import com.oplus.melody.app.bluetooth.BluetoothBroadcastReceiver;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.scan.ScanDeviceInfo;

import java.util.function.Supplier;

public final class ScanFilterLogSupplier implements Supplier {
    public final int mode;
    public final int value;
    public final ScanDeviceInfo device;

    public ScanFilterLogSupplier(int value, ScanDeviceInfo device, int mode) {
        this.mode = mode;
        this.value = value;
        this.device = device;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        ScanFilterLogSupplier scanFilterLogSupplier = this;
        // The device is dereferenced in every branch, so a null device throws when get runs.
        ScanDeviceInfo scanDeviceInfo = scanFilterLogSupplier.device;
        int value = scanFilterLogSupplier.value;
        switch (scanFilterLogSupplier.mode) {
            case 0:
                int defaultValue = BluetoothBroadcastReceiver.defaultValue;
                return "onReceiveAsync: MELODY_BT_SCAN rssi=" + scanDeviceInfo.getRssi() + " boxOpen=" + scanDeviceInfo.isBoxOpen() + " pairingState=" + scanDeviceInfo.getPairingState() + " pluginVersionCode=" + value + " mac=" + LogUtil2.formatAddress(scanDeviceInfo.getAddress());
            case 1:
                return "filter by the pairing state " + value + "!! addr=" + LogUtil2.formatAddress(scanDeviceInfo.getAddress());
            default:
                return "filter NECK scan result, current state = " + value + " addr=" + LogUtil2.formatAddress(scanDeviceInfo.getAddress());
        }
    }

    /**
     * The two-argument form always selects mode 0, and its parameter order (device, value) is the
     * reverse of the three-argument form.
     */
    public ScanFilterLogSupplier(ScanDeviceInfo device, int value) {
        this.mode = 0;
        this.device = device;
        this.value = value;
    }
}
