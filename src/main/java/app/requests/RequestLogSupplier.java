/*
 * Turns a kind number into a fixed log line naming a request command, built only when get is
 * called.
 */
package app.requests;

import java.util.function.Supplier;

/** Lazy log text for a command request, named by kind. */
public final class RequestLogSupplier implements Supplier<String> {
    public final int kind;

    public RequestLogSupplier(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        // Only the listed kinds get their own text; any other value, for example 18, 22 or 0,
        // reaches the default.
        switch (this.kind) {
            case 15:
                return "requestCommand262 not supported";
            case 16:
                return "requestCommand293 not supported";
            case 17:
                return "requestCommand261 not supported";
            case 19:
                return "requestCommand291 not supported";
            case 20:
                return "requestCommand268 not supported";
            // Kind 21 is the one case whose text lacks the not supported suffix.
            case 21:
                return "requestCommand285";
            case 24:
                return "requestCommand256 not supported";
            case 25:
                return "requestCommand297 not supported";
            case 26:
                return "requestCommand267 not supported";
            case 27:
                return "requestCommand257 not supported";
            case 28:
                return "requestCommand298 not supported";
            // Unlisted kinds share this line, so two different kinds can log the same text.
            default:
                return "requestCommand259 not supported";
        }
    }
}
