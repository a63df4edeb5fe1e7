/*
 * Applies a stored device update to the EarphoneService passed to accept. Kind 0 sets the triangle
 * state for an address string with a TriangleInfo. Any other kind sets device flags for a
 * DeviceInfo's address with a Boolean. The flag is passed through unchanged in both cases.
 */
package app.devicecard;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.TriangleInfo;

import app.devicecard2.EarphoneService;

import java.util.function.Consumer;

public final class DeviceStateConsumer implements Consumer {
    public final int kind;
    public final Object target;
    public final Object value;
    public final boolean flag;

    public DeviceStateConsumer(int kind, Object target, Object value, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.value = value;
        this.flag = flag;
    }

    @Override
    public final void accept(Object obj) {
        int kind = this.kind;
        boolean flag = this.flag;
        // The argument must be an EarphoneService, and target and value must have the types the
        // kind expects, or the casts throw ClassCastException.
        EarphoneService earphoneService = (EarphoneService) obj;
        switch (kind) {
            case 0:
                earphoneService.setTriangleState((String) this.target, (TriangleInfo) this.value, flag);
                return;
            default:
                earphoneService.setDeviceFlags(((DeviceInfo) this.target).getDeviceAddress(), (Boolean) this.value, flag);
                return;
        }
    }
}
