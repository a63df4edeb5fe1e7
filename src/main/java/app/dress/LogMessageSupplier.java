/*
 * Lazy log-message supplier whose kind picks one of three message formats around a single captured
 * value.
 */
package app.dress;

import java.util.List;
import java.util.function.Supplier;

import app.hearing2.SessionCallbacks;

public final class LogMessageSupplier implements Supplier {
    public final int kind;
    public final Object value;

    public LogMessageSupplier(int i, Object obj) {
        this.kind = i;
        this.value = obj;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Values are concatenated as is, so kind 0 with value "dark" yields "onSetThemeComplete
        // dark", and a null value prints as "null".
        switch (this.kind) {
            case 0:
                return "onSetThemeComplete " + this.value;
            case 1:
                return "registerStateCallback result:" + this.value;
            default:
                // Any kind other than 0 or 1 lands here and requires a List value; only its size
                // is put in the message.
                return SessionCallbacks.concatWithInt(((List) this.value).size(), "grantAllUriToHeyMelody size = ");
        }
    }
}
