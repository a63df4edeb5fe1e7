package app.download;

import java.util.function.Supplier;

/**
 * Builds a log line from one value only when get is called. Kind 4: the remaining time of the
 * sound player's sleep timer, in milliseconds.
 */
public final class DownloadResultLogSupplier implements Supplier {
    public final int kind;
    public final Object value;

    public DownloadResultLogSupplier(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 4:
                return "onTimerChanged remaining=" + this.value;
            default:
                throw new IllegalArgumentException("DownloadResultLogSupplier kind " + this.kind);
        }
    }
}
