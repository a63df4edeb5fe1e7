package app.detail;

import android.os.SystemClock;

import java.util.List;
import java.util.function.Supplier;

/**
 * Log text for the dress series request of the detail page, built when the log is written. Kind 0:
 * how long the request took since startTime (uptime millis) and how many series came back.
 */
public final class DressSeriesLogSupplier implements Supplier<Object> {
    public final long startTime;
    public final List<?> seriesList;
    public final int kind;

    public DressSeriesLogSupplier(long startTime, List<?> seriesList, int kind) {
        this.startTime = startTime;
        this.seriesList = seriesList;
        this.kind = kind;
    }

    @Override
    public Object get() {
        switch (this.kind) {
            case 0:
            default:
                return "requestDressSeries succeed, size = " + this.seriesList.size() + ", cost = "
                        + (SystemClock.uptimeMillis() - this.startTime) + "ms";
        }
    }
}
