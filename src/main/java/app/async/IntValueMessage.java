package app.async;

import java.util.function.Supplier;

/**
 * One log line built from an int when the logger asks for it, by kind: 7 the fit detection state,
 * 8 a hearing enhancement action, 14 the state change seen by the detail page.
 */
public final class IntValueMessage implements Supplier<String> {

    public final int kind;

    public final int value;

    public IntValueMessage(int value, int kind) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final String get() {
        switch (this.kind) {
            case 7:
                return "onFitStateChanged, fitState: " + this.value;
            case 8:
                return "onActionChanged, action: " + this.value;
            default:
                return "onStateChanged, state: " + this.value;
        }
    }
}
