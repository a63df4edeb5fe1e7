/*
 * Builds log text for device events only when get is called, with the message chosen by kind. Kind
 * 0 is the wear-check-unsupported ear status, kind 1 is game sound info, and any other value gives
 * the connection state line. Addresses pass through LogUtil2.maskAddress before they reach the
 * text.
 */
package app.devicecard;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

public final class ConnectionStateLogSupplier implements Supplier {
    public final int kind;
    public final DeviceInfo deviceInfo;

    public ConnectionStateLogSupplier(int kind, DeviceInfo deviceInfo) {
        this.kind = kind;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public final Object get() {
        // Kinds 0 and 1 call methods on deviceInfo without a null check, so they need a non-null
        // device. Only the default branch accepts null.
        switch (kind) {
            case 0:
                return "EVENT_ID_BT_EAR_STATUS isSupportWearCheck is false, adr = " + LogUtil2.maskAddress(deviceInfo.getDeviceAddress());
            case 1:
                return "update GameSoundInfo:" + deviceInfo.getGameSoundInfo();
            default:
                DeviceInfo deviceInfo = this.deviceInfo;
                // With a null device, the connect state prints as "null" and the address is
                // whatever maskAddress returns for null.
                Integer connectState = deviceInfo != null ? Integer.valueOf(deviceInfo.getDeviceConnectState()) : null;
                String maskedAddress = LogUtil2.maskAddress(deviceInfo != null ? deviceInfo.getDeviceAddress() : null);
                StringBuilder sb = new StringBuilder("EVENT_ID_BT_CONNECTION_STATE deviceConnectState: ");
                sb.append(connectState);
                sb.append(", adr:");
                sb.append(maskedAddress);
                return sb.toString();
        }
    }
}
