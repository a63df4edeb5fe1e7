package app.message;

import java.util.function.Supplier;

/**
 * Log text about one on/off state, built only when debug logging asks for it; kind picks the
 * wording. Kind 6: the one-space header's functions were enabled or disabled (null when unknown).
 */
public final class StateLogMessage implements Supplier<String> {
    public final int kind;
    public final Boolean state;

    public StateLogMessage(int kind, Boolean state) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final String get() {
        switch (this.kind) {
            case 6:
                return "onFunctionEnabledChanged, enabled: " + this.state;
            default:
                return "state kind " + this.kind + ": " + this.state;
        }
    }
}
