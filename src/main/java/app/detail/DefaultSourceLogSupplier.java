/*
 * Formats the log line reported after a default source download finishes: product, color, the
 * source itself, and the time elapsed since startTime. The elapsed time is measured when get()
 * runs, not when the download completed, so a delayed log call reports a larger number.
 */
package app.detail;

import melody.task.ConnectStateTask;

import java.util.function.Supplier;

public final class DefaultSourceLogSupplier implements Supplier {
    public final int kind;
    public final String productId;
    public final int colorId;
    public final long startTime;
    public final ConnectStateTask source;

    public DefaultSourceLogSupplier(String productId, int colorId, long startTime, ConnectStateTask source, int kind) {
        this.kind = kind;
        this.productId = productId;
        this.colorId = colorId;
        this.startTime = startTime;
        this.source = source;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Kinds 0 and 1 return identical text; SourceDownloadCallback uses kind 0 and
        // DressRequestCallback uses kind 1.
        switch (this.kind) {
            case 0:
                return "requestAllSource.downloadDefaultSource ok, productId: " + this.productId + ", colorId: " + this.colorId + ", time: " + (System.currentTimeMillis() - this.startTime) + ", defaultSource: " + this.source;
            default:
                return "requestAllSource.downloadDefaultSource ok, productId: " + this.productId + ", colorId: " + this.colorId + ", time: " + (System.currentTimeMillis() - this.startTime) + ", defaultSource: " + this.source;
        }
    }
}
