package app.bluetooth.leaudio;

import java.util.function.Supplier;

/**
 * Builds a log line from two flags and a number only when get is called. Kind 1: the outcome of a
 * status bar icon color update (the reported value, the light-bars value set, the source).
 */
public final class FormattedLogSupplier implements Supplier {
    public final boolean first;
    public final boolean second;
    public final int value;
    public final int kind;

    public FormattedLogSupplier(boolean first, boolean second, int value, int kind) {
        this.first = first;
        this.second = second;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 1:
                return "updateStatusBarIconColor enabled=" + this.first + ", lightStatusBars=" + this.second + ", source=" + this.value;
            default:
                throw new IllegalArgumentException("FormattedLogSupplier kind " + this.kind);
        }
    }
}
