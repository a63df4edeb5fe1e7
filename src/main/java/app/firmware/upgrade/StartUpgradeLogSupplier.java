/*
 * Assembles the start-of-upgrade-check log line from the product id, the hardware and software
 * versions and the device address. Of these, only the address is masked.
 */
package app.firmware.upgrade;

import app.text.StringBuilders;

import java.util.function.Supplier;

import com.oplus.melody.common.util.LogUtil2;

public final class StartUpgradeLogSupplier implements Supplier {
    public final String pid, hardwareVersion, softwareVersion, address;

    public StartUpgradeLogSupplier(String pid, String hardwareVersion, String softwareVersion, String address) {
        this.pid = pid;
        this.hardwareVersion = hardwareVersion;
        this.softwareVersion = softwareVersion;
        this.address = address;
    }

    @Override
    public final Object get() {
        // Masking happens at get() time. The prefix through " soft=" is built here, and
        // StringBuilders.appendAll receives the software version, a space and the masked address
        // to finish it.
        String maskedAddress = LogUtil2.mask(address);
        return StringBuilders.appendAll(new StringBuilder("startCheckUpgrade pid=").append(pid).append(" hard=").append(hardwareVersion)
                .append(" soft="), softwareVersion, " ", maskedAddress);
    }
}
