/*
 * Creates a deferred log line for a scanned device, explaining why the connect capsule was not
 * shown or why beacon handling ended, or stating that discovery was rejected or the device is
 * unsupported. The message is picked by the index given at construction. Every branch masks the
 * device address with LogUtil2.maskAddress.
 */
package app.devicecard;

import app.melody.settings.SettingsValueFunction;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.scan.ScanDeviceInfo;

import java.util.function.Supplier;

public final class DiscoveryLogSupplier implements Supplier {
    public final int caseIndex;
    /**
     * Dereferenced by every branch, so a null device makes get() throw NullPointerException.
     */
    public final ScanDeviceInfo device;

    public DiscoveryLogSupplier(ScanDeviceInfo scanDeviceInfo, int caseIndex) {
        this.caseIndex = caseIndex;
        this.device = scanDeviceInfo;
    }

    @Override
    public final Object get() {
        // Indices 0 to 6 map to fixed messages; any other value, negatives included, produces the
        // onNewDeviceDiscovery rejected line.
        switch (this.caseIndex) {
            case 0: {
                String address = this.device.getAddress();
                String maskedAddress = LogUtil2.maskAddress(address);
                // Cases 0 to 3 join the prefix and the masked address with
                // SettingsValueFunction.concat; the other cases use string concatenation.
                return SettingsValueFunction.concat("checkShowConnectCapsule device not in whitelist, adr = ", maskedAddress);
            }
            case 1: {
                String address = this.device.getAddress();
                String maskedAddress = LogUtil2.maskAddress(address);
                return SettingsValueFunction.concat("checkShowConnectCapsule pairingState not CONNECTED, adr = ", maskedAddress);
            }
            case 2: {
                String address = this.device.getAddress();
                String maskedAddress = LogUtil2.maskAddress(address);
                return SettingsValueFunction.concat("checkShowConnectCapsule screen off, adr = ", maskedAddress);
            }
            case 3: {
                String address = this.device.getAddress();
                String maskedAddress = LogUtil2.maskAddress(address);
                return SettingsValueFunction.concat("checkShowConnectCapsule isMatchCurrentAccountByFilter is false, adr = ", maskedAddress);
            }
            case 4: {
                ScanDeviceInfo scanDeviceInfo = this.device;
                String address = scanDeviceInfo.getAddress();
                String maskedAddress = LogUtil2.maskAddress(address);
                // The product id is printed as a plain decimal int and the name goes through
                // LogUtil2.maskName; for example, id 4660 appears as product:4660, followed by the
                // masked name in parentheses.
                int productId = scanDeviceInfo.getProductId();
                String name = scanDeviceInfo.getName();
                String maskedName = LogUtil2.maskName(name);
                return "discoverFound: NOT_SUPPORTED " + maskedAddress + " product:" + productId + "(" + maskedName + ")";
            }
            case 5: {
                String address = this.device.getAddress();
                String maskedAddress = LogUtil2.maskAddress(address);
                return "handleOpenBeacon: end. address=" + maskedAddress;
            }
            case 6: {
                String address = this.device.getAddress();
                String maskedAddress = LogUtil2.maskAddress(address);
                return "handleOpenBeacon: tag is 0, address=" + maskedAddress;
            }
            default: {
                String address = this.device.getAddress();
                String maskedAddress = LogUtil2.maskAddress(address);
                return "onNewDeviceDiscovery rejected " + maskedAddress;
            }
        }
    }
}
