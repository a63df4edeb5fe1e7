/*
 * Supplies log text for an account or privacy-statement result. Kind 0 names the privacy call and
 * any other kind the bind call.
 */
package app.tasks;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public final class AtomicResultLogMessage implements Supplier {
    public final int kind;
    public final AtomicInteger result;

    public AtomicResultLogMessage(AtomicInteger atomicInteger, int i) {
        this.kind = i;
        this.result = atomicInteger;
    }

    @Override
    public final Object get() {
        // The counter is read inside get, so the text shows its value when the supplier is
        // evaluated, not when it was built.
        int i = this.kind;
        AtomicInteger atomicInteger = this.result;
        switch (i) {
            case 0:
                return "safeGetMyDevicePrivacyStatementAccepted result.get() = " + atomicInteger.get();
            default:
                return "safeBindOrUnbindAccount result.get() = " + atomicInteger.get();
        }
    }
}
