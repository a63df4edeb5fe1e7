package app.devicecard;

import app.melody.settings.SettingsValueFunction;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.scan.ScanDeviceInfo;

import java.util.function.Supplier;

/**
 * Builds one discovery or capsule log text, picked by caseIndex. A null device throws in get(),
 * not in the constructor.
 */
public final class DiscoveryLogSupplier implements Supplier {
    public final int caseIndex;
    public final ScanDeviceInfo device;

    public DiscoveryLogSupplier(ScanDeviceInfo scanDeviceInfo, int i) {
        this.caseIndex = i;
        this.device = scanDeviceInfo;
    }

    @Override
    public final Object get() {
        // Cases 0 to 6 have their own text. Any other value falls to the "rejected" text.
        switch (this.caseIndex) {
            case 0: {
                String address = this.device.getAddress();
                String str = LogUtil2.maskAddress(address);
                return SettingsValueFunction.concat("checkShowConnectCapsule device not in whitelist, adr = ", str);
            }
            case 1: {
                String address2 = this.device.getAddress();
                String str = LogUtil2.maskAddress(address2);
                return SettingsValueFunction.concat("checkShowConnectCapsule pairingState not CONNECTED, adr = ", str);
            }
            case 2: {
                String address3 = this.device.getAddress();
                String str = LogUtil2.maskAddress(address3);
                return SettingsValueFunction.concat("checkShowConnectCapsule screen off, adr = ", str);
            }
            case 3: {
                String address4 = this.device.getAddress();
                String str = LogUtil2.maskAddress(address4);
                return SettingsValueFunction.concat("checkShowConnectCapsule isMatchCurrentAccountByFilter is false, adr = ", str);
            }
            case 4: {
                ScanDeviceInfo scanDeviceInfo = this.device;
                String address5 = scanDeviceInfo.getAddress();
                String str = LogUtil2.maskAddress(address5);
                // The product id is printed in decimal, and the name goes through maskName, not
                // maskAddress.
                int productId = scanDeviceInfo.getProductId();
                String name = scanDeviceInfo.getName();
                String str2 = LogUtil2.maskName(name);
                // For example, productId 123 gives "discoverFound: NOT_SUPPORTED <masked adr>
                // product:123(<masked name>)".
                return "discoverFound: NOT_SUPPORTED " + str + " product:" + productId + "(" + str2 + ")";
            }
            case 5: {
                String address6 = this.device.getAddress();
                String str = LogUtil2.maskAddress(address6);
                return "handleOpenBeacon: end. address=" + str;
            }
            case 6: {
                String address7 = this.device.getAddress();
                String str = LogUtil2.maskAddress(address7);
                return "handleOpenBeacon: tag is 0, address=" + str;
            }
            default: {
                String address8 = this.device.getAddress();
                String str = LogUtil2.maskAddress(address8);
                return "onNewDeviceDiscovery rejected " + str;
            }
        }
    }
}
