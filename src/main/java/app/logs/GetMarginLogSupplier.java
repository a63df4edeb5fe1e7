package app.logs;

import java.util.function.Supplier;

/**
 * Lazily built log message for an error code reported to a screen. Type 11 is the firmware
 * upgrade error.
 */
public final class GetMarginLogSupplier implements Supplier {
    public final int code;
    public final Object source;
    public final int type;

    public GetMarginLogSupplier(int code, Object source, int type) {
        this.code = code;
        this.source = source;
        this.type = type;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 11:
            default:
                return "onEventUpgradeError, code: " + code + ", fragment: " + source;
        }
    }
}
