/*
 * Builds a log line lazily, so the text is produced only when the logger asks this Supplier for
 * it. The constructor's argument order picks the message. The order (device, address) gives kind
 * 0, the auto-upgrade line, and (address, device) gives kind 1, the back-connect line.
 */
package app.firmware;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.function.Supplier;

public final class AutoUpgradeLogMessage implements Supplier {
    public final int kind;
    public final String address;
    public final EarphoneDTO device;

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return "m_spp_le.startAutoUpgradeInner " + this.device.getProductId() + " for " + LogUtil2.maskAddress(this.address);
            default:
                EarphoneDTO device = this.device;
                return "trackBackConnectCapsule value=" + this.address + " device=" + LogUtil2.maskAddress(device.getMacAddress());
        }
    }

    public AutoUpgradeLogMessage(String str, EarphoneDTO earphoneDTO) {
        this.kind = 1;
        this.address = str;
        this.device = earphoneDTO;
    }

    public AutoUpgradeLogMessage(EarphoneDTO earphoneDTO, String str) {
        this.kind = 0;
        this.device = earphoneDTO;
        this.address = str;
    }
}
