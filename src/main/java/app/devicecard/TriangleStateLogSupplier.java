/*
 * Produces deferred log text that pairs a boolean with a DeviceInfo. The constructor's argument
 * order picks the message. Boolean first gives the auto-switch-link sync line (kind 0). DeviceInfo
 * first gives the triangle headset line with the connect state (kind 1). Both mask the address and
 * need a non-null device.
 */
package app.devicecard;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

public final class TriangleStateLogSupplier implements Supplier {
    public final int kind;
    /**
     * Printed as "isOpened" in kind 0 and as "supportTriangle" in kind 1.
     */
    public final boolean supportTriangle;
    public final DeviceInfo deviceInfo;

    public TriangleStateLogSupplier(boolean supportTriangle, DeviceInfo deviceInfo) {
        this.kind = 0;
        this.supportTriangle = supportTriangle;
        this.deviceInfo = deviceInfo;
    }

    public TriangleStateLogSupplier(DeviceInfo deviceInfo, boolean supportTriangle) {
        this.kind = 1;
        this.deviceInfo = deviceInfo;
        this.supportTriangle = supportTriangle;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return "syncHostIsAutoSwitchLinkOpened isOpened:" + supportTriangle + ", address:" + LogUtil2.maskAddress(deviceInfo.getDeviceAddress());
            default:
                int deviceConnectState = deviceInfo.getDeviceConnectState();
                String maskedAddress = LogUtil2.maskAddress(deviceInfo.getDeviceAddress());
                return "getSupportTriangleHeadset deviceConnectState=" + deviceConnectState + ", supportTriangle="
                        + supportTriangle + ", addr=" + maskedAddress;
        }
    }
}
