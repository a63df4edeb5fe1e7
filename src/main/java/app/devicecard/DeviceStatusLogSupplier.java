/*
 * Builds deferred log lines about one DeviceInfo, picking one of five messages by kind. They cover
 * triangle support, ear status when the switch is off, an A2DP active change, a newly added
 * device, and the bond state during connection updates. Names and addresses are masked; connect,
 * bond and support values print as they are.
 */
package app.devicecard;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtil2;

import app.device2.BtLog;

import java.util.function.Supplier;

public final class DeviceStatusLogSupplier implements Supplier {
    public final int kind;
    public final DeviceInfo deviceInfo;

    public DeviceStatusLogSupplier(int kind, DeviceInfo deviceInfo) {
        this.kind = kind;
        this.deviceInfo = deviceInfo;
    }

    @Override
    public final Object get() {
        // Every kind reads from deviceInfo, so a null device makes get throw NullPointerException.
        DeviceInfo deviceInfo = this.deviceInfo;
        switch(this.kind) {
            case 0:
                return "EVENT_ID_BT_GET_SUPPORT_TRIANGLE supportTriangle:" + deviceInfo.getSupportTriangle() + " address:"
                        + LogUtil2.maskAddress(deviceInfo.getDeviceAddress());
            case 1:
                return "EVENT_ID_BT_EAR_STATUS isSwitchOpened is false, adr = " + LogUtil2.maskAddress(deviceInfo.getDeviceAddress());
            case 2:
                return "checkA2dpActiveEarphoneChange deviceA2dpConnectState: " + deviceInfo.getDeviceA2dpConnectState()
                        + ", isA2dpActive:" + deviceInfo.isA2dpActive() + ", adr = "
                        + LogUtil2.maskAddress(deviceInfo.getDeviceAddress());
            case 3:
                String deviceName = deviceInfo.getDeviceName();
                LogUtil2.Logger logger = BtLog.logger;
                return "addDeviceInfo, name = " + LogUtil2.maskName(deviceName) + ", addr = " + LogUtil2.maskAddress(deviceInfo.getDeviceAddress());
            // Kind 4 lands here, and so does any value outside 0 to 3.
            default:
                return "updateConnectionState bondState=" + deviceInfo.getDeviceBondState();
        }
    }
}
