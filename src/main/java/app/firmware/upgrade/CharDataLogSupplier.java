package app.firmware.upgrade;

import java.util.function.Supplier;

/** Lazily built log message for a state object received by the upgrade screen. Type 0 is the upgrade state. */
public final class CharDataLogSupplier implements Supplier {
    public final int type;
    public final Object data;

    public CharDataLogSupplier(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 0:
            default:
                return "onFirmwareUpgradeStateChanged, dto: " + data;
        }
    }
}
