package devicecard;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

/**
 * Lazily built log message for a wear status stored for a device. Type 5 is the one-shot wear
 * status.
 */
public final class WearStatusLogSupplier implements Supplier {
    public final String json;
    public final String address;
    public final int type;

    public WearStatusLogSupplier(String json, String address, int type) {
        this.json = json;
        this.address = address;
        this.type = type;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 5:
            default:
                return "updateWearStatus, addr: " + LogUtil2.maskAddress(address) + ", wearStatus: " + json;
        }
    }
}
