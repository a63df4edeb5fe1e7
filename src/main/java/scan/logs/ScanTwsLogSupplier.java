/*
 * Formats scan log lines for a device and an int. Mode 0 reports an unsupported product id
 * converted by BtServiceHelper.intToHex, along with the plugin version code. Mode 1 reports a TWS
 * filter with the int as the current state. The constructor's argument order alone picks the mode.
 */
package scan.logs;

import app.bluetooth6.BtServiceHelper;

import com.oplus.melody.app.bluetooth.BluetoothBroadcastReceiver;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.scan.ScanDeviceInfo;

import java.util.function.Supplier;

public final class ScanTwsLogSupplier implements Supplier {
    public final int mode;
    public final int value;
    public final ScanDeviceInfo device;

    /**
     * The (value, device) order fixes mode 1, the TWS filter message.
     */
    public ScanTwsLogSupplier(int value, ScanDeviceInfo device) {
        this.mode = 1;
        this.value = value;
        this.device = device;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        ScanTwsLogSupplier scanTwsLogSupplier = this;
        ScanDeviceInfo scanDeviceInfo = scanTwsLogSupplier.device;
        int value = scanTwsLogSupplier.value;
        switch (scanTwsLogSupplier.mode) {
            case 0:
                int defaultValue = BluetoothBroadcastReceiver.defaultValue;
                // The device's address goes through LogUtil2.formatAddress in both messages, and a
                // null device throws when get runs.
                return "onReceiveAsync: MELODY_BT_SCAN unsupported productId=" + BtServiceHelper.intToHex(scanDeviceInfo.getProductId())
                        + " pluginVersionCode=" + value + " mac=" + LogUtil2.formatAddress(scanDeviceInfo.getAddress());
            default:
                return "filter TWS scan result, current state = " + value + " addr=" + LogUtil2.formatAddress(scanDeviceInfo.getAddress());
        }
    }

    /**
     * The (device, value) order fixes mode 0, the unsupported-product message.
     */
    public ScanTwsLogSupplier(ScanDeviceInfo device, int value) {
        this.mode = 0;
        this.device = device;
        this.value = value;
    }
}
