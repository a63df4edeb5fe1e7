/*
 * Supplies short result log text: kind 0 reports the privacy-statement result and any other kind
 * the bind result.
 */
package app.tasks;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public final class AtomicResultMessage implements Supplier {
    public final int kind;
    public final AtomicInteger result;

    public AtomicResultMessage(AtomicInteger atomicInteger, int i) {
        this.kind = i;
        this.result = atomicInteger;
    }

    @Override
    public final Object get() {
        int i = this.kind;
        AtomicInteger atomicInteger = this.result;
        // The value is read when get runs, so a later set on the shared counter changes the text.
        switch (i) {
            case 0:
                return "safeGetMyDevicePrivacyStatementAccepted result = " + atomicInteger.get();
            default:
                return "safeBindOrUnbindAccount result = " + atomicInteger.get();
        }
    }
}
