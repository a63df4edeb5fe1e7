/*
 * Formats the log line for a finished source download, with product, color, source and elapsed
 * time. The elapsed time is computed from startTime when get() runs, so it includes any delay
 * before the message is requested.
 */
package app.detail;

import melody.task.ConnectStateTask;

import java.util.function.Supplier;

public final class SourceDownloadLogSupplier implements Supplier {
    public final String productId;
    public final int colorId;
    public final long startTime;
    public final ConnectStateTask source;

    public SourceDownloadLogSupplier(String productId, int colorId, long startTime, ConnectStateTask source) {
        this.productId = productId;
        this.colorId = colorId;
        this.startTime = startTime;
        this.source = source;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        String productId = this.productId;
        int colorId = this.colorId;
        return "requestAllSource.downloadSource ok, productId: " + productId + ", colorId: " + colorId + ", time: " + (System.currentTimeMillis() - this.startTime) + ", source: " + this.source;
    }
}
