package app.oneshot;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

/**
 * Lazily built log message for one address. Type 0: a device that is not whitelisted had its
 * stored oneshot switch 1 turned off.
 */
public final class AddressLogSupplier implements Supplier {
    public final String address;
    public final int type;

    public AddressLogSupplier(String address, int type) {
        this.address = address;
        this.type = type;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0:
            default:
                return "updateOneshotSwitch not in whitelist, stored switch turned off, address: "
                        + LogUtil2.maskAddress(address);
        }
    }
}
