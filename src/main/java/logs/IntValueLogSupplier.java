/*
 * Builds the log text for one int only when get is called, so a log level that is off costs no
 * string work. Kind 1 and kind 4 give fixed messages, and any other kind gives "value: " and the
 * number.
 */
package logs;

import java.util.function.Supplier;

/**
 * Lazy log text for one int; kind picks the message.
 */
public final class IntValueLogSupplier implements Supplier<String> {
    public final int value;
    public final int kind;

    public IntValueLogSupplier(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public String get() {
        switch (kind) {
            case 1:
                return "migrate hearing enhancement entity, updated rows: " + value;
            case 4:
                return "setDeviceAppCallback result_code: " + value;
            default:
                return "value: " + value;
        }
    }
}
