package app.supply;

import app.firmware.FirmwareValueHolder;

import java.util.function.Supplier;

/**
 * Log text built only when the log level wants it. Kind 17: the firmware value holder's callback
 * as it is cleared on a cancelled download.
 */
public final class MultiCaseSupplier implements Supplier<String> {
    public final int kind;
    public final Object target;

    public MultiCaseSupplier(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public String get() {
        switch (this.kind) {
            default:
                FirmwareValueHolder holder = (FirmwareValueHolder) this.target;
                return "setCallback " + com.oplus.melody.common.util.LogUtil2.maskAddress(holder.address) + " callback=null, was " + holder.callback;
        }
    }
}
