/*
 * Formats log text about one device, chosen by kind. Kind 0 is the account-key sync line with the
 * host version, kind 1 is the color update written to the database, and any other kind uses
 * DeviceInfo.colorLog. The int field holds a host version in kind 0 but is printed as the color in
 * kind 1 and passed to colorLog otherwise.
 */
package app.devicecard;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

public final class DeviceInfoLogSupplier implements Supplier {
    public final int kind;
    public final int hostVersion;
    public final DeviceInfo deviceInfo;

    /**
     * This two-argument constructor fixes kind at 0, so it always produces the account-key sync
     * message.
     */
    public DeviceInfoLogSupplier(int hostVersion, DeviceInfo deviceInfo) {
        this.kind = 0;
        this.hostVersion = hostVersion;
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfoLogSupplier(int hostVersion, int kind, DeviceInfo deviceInfo) {
        this.kind = kind;
        this.deviceInfo = deviceInfo;
        this.hostVersion = hostVersion;
    }

    @Override
    public final Object get() {
        // Kinds 0 and 1 call methods on deviceInfo directly, so they need a non-null device. Kind
        // 1 masks both the name and the address.
        switch (kind) {
            case 0:
                return "syncDeviceInfoOnAccountKeyEvent host version:" + hostVersion + ", address = " + LogUtil2.maskAddress(deviceInfo.getDeviceAddress());
            case 1:
                StringBuilder sb = new StringBuilder("fillDeviceInfoColor update db, name = ");
                sb.append(LogUtil2.maskName(deviceInfo.getDeviceName()));
                sb.append(" , addr = ");
                sb.append(LogUtil2.maskAddress(deviceInfo.getDeviceAddress()));
                sb.append(" , color = ");
                sb.append(hostVersion);
                return sb.toString();
            default:
                return DeviceInfo.colorLog(hostVersion, deviceInfo);
        }
    }
}
