package app.logs;

import java.util.function.Supplier;

/**
 * Log text about one index, built only when debug logging asks for it; kind picks the wording.
 * Kind 17: the chosen value of an ear control belongs to the page's control type.
 */
public final class IndexLogMessage implements Supplier<String> {
    public final int value;
    public final int kind;

    public IndexLogMessage(int value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final String get() {
        switch (this.kind) {
            case 17:
                return "onChooseValueChanged, selected controlType: " + this.value;
            default:
                return "index: " + this.value + ", kind: " + this.kind;
        }
    }
}
