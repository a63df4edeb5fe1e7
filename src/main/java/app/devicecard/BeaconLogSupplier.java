/*
 * Builds one diagnostic log line per call to get(), chosen by the index given at construction,
 * describing why a scanned device's connect capsule or beacon dialog was or was not handled. Each
 * branch reads the device address and passes it through LogUtil2.maskAddress before putting it in
 * the text, so the raw address is not embedded.
 */
package app.devicecard;

import app.melody.settings.SettingsValueFunction;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.scan.ScanDeviceInfo;

import java.util.function.Supplier;

public final class BeaconLogSupplier implements Supplier {
    /**
     * Selects the message: 0 to 4 each pick a specific line, and any other value, negatives
     * included, falls to the too-few-sampling-points message.
     */
    public final int caseIndex;
    /**
     * Read in every branch, so it must be non-null before get() runs, or a NullPointerException is
     * thrown.
     */
    public final ScanDeviceInfo device;

    public BeaconLogSupplier(ScanDeviceInfo scanDeviceInfo, int i) {
        this.caseIndex = i;
        this.device = scanDeviceInfo;
    }

    @Override
    public final Object get() {
        String str4;
        switch (this.caseIndex) {
            case 0:
                String address = this.device.getAddress();
                str4 = LogUtil2.maskAddress(address);
                return SettingsValueFunction.concat("checkShowConnectCapsule pairingStateMap not contains, adr = ", str4);
            case 1:
                String address2 = this.device.getAddress();
                str4 = LogUtil2.maskAddress(address2);
                return SettingsValueFunction.concat("checkShowConnectCapsule aclConnectionState is connected or connecting, adr = ", str4);
            case 2:
                String address3 = this.device.getAddress();
                str4 = LogUtil2.maskAddress(address3);
                return "handleOpenBeacon: device name is empty, address=" + str4;
            case 3:
                String address4 = this.device.getAddress();
                str4 = LogUtil2.maskAddress(address4);
                return "handleOpenBeacon: end, rssi is null. address=" + str4;
            case 4:
                String address5 = this.device.getAddress();
                str4 = LogUtil2.maskAddress(address5);
                return "handleOpenBeacon: show dialog, reported. address=" + str4;
            default:
                String address6 = this.device.getAddress();
                str4 = LogUtil2.maskAddress(address6);
                return "handleOpenBeacon: end, too few sampling points. address=" + str4;
        }
    }
}
