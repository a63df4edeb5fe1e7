/*
 * Builds a deferred log line about why a scanned device did or did not get the connect capsule or
 * the beacon dialog, or why it was filtered out. The message is picked by the index fixed at
 * construction. Every branch masks the device address with LogUtil2.maskAddress before using it.
 */
package app.devicecard;

import app.melody.settings.SettingsValueFunction;
import app.util.SharedUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.scan.ScanDeviceInfo;

import java.util.function.Supplier;

public final class ConnectCapsuleLogSupplier implements Supplier {
    public final int caseIndex;
    /**
     * Must be non-null, because every branch calls getAddress on it.
     */
    public final ScanDeviceInfo device;

    public ConnectCapsuleLogSupplier(ScanDeviceInfo scanDeviceInfo, int i) {
        this.caseIndex = i;
        this.device = scanDeviceInfo;
    }

    @Override
    public final Object get() {
        String address;
        String address2;
        String address3;
        String address4;
        String address5;
        String address6;
        String address7;
        String address8;
        String trimmedAddress;
        // Indices 0 to 5 each map to one message; every other value, negatives included, yields
        // the connected-filter line.
        switch (this.caseIndex) {
            case 0:
                address = this.device.getAddress();
                trimmedAddress = LogUtil2.maskAddress(address);
                // Cases 0 to 3 join a fixed prefix and the masked address through
                // SettingsValueFunction.concat, while the later cases use plain string
                // concatenation.
                return SettingsValueFunction.concat("checkShowConnectCapsule showCapsule CONNECT, adr=", trimmedAddress);
            case 1:
                address2 = this.device.getAddress();
                trimmedAddress = LogUtil2.maskAddress(address2);
                return SettingsValueFunction.concat("checkShowConnectCapsule interval too small, adr = ", trimmedAddress);
            case 2:
                address3 = this.device.getAddress();
                trimmedAddress = LogUtil2.maskAddress(address3);
                return SettingsValueFunction.concat("checkShowConnectCapsule discoveryDialog is showing, adr = ", trimmedAddress);
            case 3:
                address4 = this.device.getAddress();
                trimmedAddress = LogUtil2.maskAddress(address4);
                return SettingsValueFunction.concat("checkShowConnectCapsule ssoid is empty, adr = ", trimmedAddress);
            case 4:
                address5 = this.device.getAddress();
                trimmedAddress = LogUtil2.maskAddress(address5);
                return "handleOpenBeacon: show dialog, device in foreground. address=" + trimmedAddress;
            case 5:
                ScanDeviceInfo scanDeviceInfo = this.device;
                address6 = scanDeviceInfo.getAddress();
                address7 = LogUtil2.maskAddress(address6);
                // The whitelist line also carries the product id, converted by
                // SharedUtils.intToBase64Upper instead of being printed as a decimal number; the
                // address stays masked.
                address8 = SharedUtils.intToBase64Upper(scanDeviceInfo.getProductId());
                return "filter by whitelist!! id=" + address8 + " addr=" + address7;
            default:
                address6 = this.device.getAddress();
                address7 = LogUtil2.maskAddress(address6);
                return "filter by connected!! addr=" + address7;
        }
    }
}
