/*
 * Builds a device log line from an integer and a device when get is called; both branches read the
 * device address, so the device must not be null.
 */
package app.callbacks;

import app.device2.BtLog;
import app.hearing2.SessionCallbacks;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

public final class DeviceLogSupplier implements Supplier {
    public final int kind;
    public final int primary;
    public final DeviceInfo secondary;

    /**
     * The arguments run value, kind, device.
     */
    public DeviceLogSupplier(int primary, int kind, DeviceInfo secondary) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
    }

    @Override
    public final Object get() {
        StringBuilder stringBuilder2;
        String address;
        switch (this.kind) {
            default: {
                return "EVENT_ID_BT_SCREEN_OFF_BROADCAST_DELAY_TIME_RESULT delayTime:" + this.primary + " address:" + LogUtil2.formatAddress(this.secondary.getDeviceAddress());
            }
            // Kind 0 falls out of the switch to the SPP state line below; every other kind logs
            // the delay time.
            case 0: 
        }
        stringBuilder2 = new StringBuilder("m_spp_le.onDirectConnectSppStateChanged, state: ");
        stringBuilder2.append(this.primary);
        stringBuilder2.append(", addr: ");
        address = this.secondary.getDeviceAddress();
        LogUtil2.Logger logger = BtLog.LOGGER;
        // appendLogTag receives the raw address and the builder that already holds the state text.
        return SessionCallbacks.appendLogTag(address, stringBuilder2);
    }
}
