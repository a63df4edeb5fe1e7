package app.devicecard;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

/**
 * Log text about a headset's DeviceInfo, built only when debug logging is on; kind picks the text.
 * Kind 2: the box serial number the headset reported, masked, with the headset's masked address.
 */
public final class DeviceLogMessage implements Supplier<String> {
    public final int kind;
    public final DeviceInfo deviceInfo;

    public DeviceLogMessage(int kind, DeviceInfo deviceInfo) {
        this.kind = kind;
        this.deviceInfo = deviceInfo;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        switch (this.kind) {
            case 2:
                return "refreshBoxSn boxSn = " + LogUtil2.mask(this.deviceInfo.getBoxSn())
                        + ", address = " + LogUtil2.mask(this.deviceInfo.getDeviceAddress());
            default:
                throw new IllegalArgumentException("DeviceLogMessage kind " + this.kind);
        }
    }
}
