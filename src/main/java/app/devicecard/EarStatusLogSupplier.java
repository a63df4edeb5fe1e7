/*
 * Formats the in-ear status log line in one of two shapes, and the constructor used fixes which
 * one. The first constructor stores a Boolean previous state and a DeviceInfo, and the text is
 * built here. The second stores an EarStatusDTO and an address string, and get hands them to
 * MelodyAliveWhitelistProvider.earStatusLog.
 */
package app.devicecard;

import com.oplus.melody.alive.provider.MelodyAliveWhitelistProvider;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;

import java.util.function.Supplier;

public final class EarStatusLogSupplier implements Supplier {
    public final int kind;
    /**
     * Typed as Object because it holds a Boolean for kind 0 and an EarStatusDTO for kind 1. The
     * device field likewise holds a DeviceInfo or a String.
     */
    public final Object lastInEar;
    public final boolean currInEar;
    public final Object device;

    public EarStatusLogSupplier(Boolean lastInEar, boolean currInEar, DeviceInfo device) {
        kind = 0;
        this.lastInEar = lastInEar;
        this.currInEar = currInEar;
        this.device = device;
    }

    public EarStatusLogSupplier(boolean currInEar, EarStatusDTO lastInEar, String device) {
        kind = 1;
        this.currInEar = currInEar;
        this.lastInEar = lastInEar;
        this.device = device;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                // A null lastInEar prints as "null", because string concatenation does not unbox
                // it.
                return "EVENT_ID_BT_EAR_STATUS lastInEar:" + ((Boolean) lastInEar) + " currInEar:" + currInEar + " address:" + LogUtil2.maskAddress(((DeviceInfo) device).getDeviceAddress());
            default:
                return MelodyAliveWhitelistProvider.earStatusLog(currInEar, (EarStatusDTO) lastInEar, (String) device);
        }
    }
}
