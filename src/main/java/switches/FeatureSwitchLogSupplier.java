package switches;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

/**
 * Lazily built log message for a feature switch report of one device: the stored value before
 * the report and the reported one. Type 3 is the one-shot switch.
 */
public final class FeatureSwitchLogSupplier implements Supplier {
    public final Integer previous;
    public final int status;
    public final DeviceInfo deviceInfo;
    public final int type;

    public FeatureSwitchLogSupplier(Integer previous, int status, DeviceInfo deviceInfo, int type) {
        this.previous = previous;
        this.status = status;
        this.deviceInfo = deviceInfo;
        this.type = type;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 3:
            default:
                return "onFeatureSwitchChanged oneshot, addr: " + LogUtil2.maskAddress(deviceInfo.getDeviceAddress())
                        + ", old: " + previous + ", new: " + status;
        }
    }
}
