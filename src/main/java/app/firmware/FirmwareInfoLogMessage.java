/*
 * Builds one of two log lines on demand for a device and address: kind 0 for the firmware-info
 * request, any other kind for the auto-upgrade start, with the address masked in both.
 */
package app.firmware;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.function.Supplier;

public final class FirmwareInfoLogMessage implements Supplier {
    public final int kind;
    public final EarphoneDTO device;
    public final String address;

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return "requestFirmwareInfoForEarphone " + device.getProductId() + " for " + LogUtil2.maskAddress(address);
            default:
                return "startAutoUpgrade " + device.getProductId() + " for " + LogUtil2.maskAddress(address);
        }
    }

    public FirmwareInfoLogMessage(int kind, EarphoneDTO device, String address) {
        this.kind = kind;
        this.device = device;
        this.address = address;
    }
}
