/*
 * Carries the product id, hardware and running versions and the device address of a firmware
 * check, and turns them into one log line when get() is called.
 */
package app.firmware.upgrade;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

/** Lazily built log message for a firmware check of a device's hardware and running version. */
public final class CheckUpgradeLogSupplier implements Supplier {
    public final String productId;
    public final String hardware;
    public final String running;
    public final String address;

    public CheckUpgradeLogSupplier(String productId, String hardware, String running, String address) {
        this.productId = productId;
        this.hardware = hardware;
        this.running = running;
        this.address = address;
    }

    @Override
    public final Object get() {
        // Only the address goes through LogUtil2.maskAddress; the product id and both versions are
        // printed as given.
        return "checkUpgrade, productId: " + productId + ", hardware: " + hardware + ", running: " + running
                + ", addr: " + LogUtil2.maskAddress(address);
    }
}
