/*
 * A lazy log message built from a timestamp.
 */
package app.observer;

import app.util.MultiModeHandler;

import com.oplus.melody.app.discovery.DiscoveryDialogActivity;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem;

import java.util.function.Supplier;

public final class TimestampSupplier implements Supplier {

    public final int kind;
    public final long timestamp;

    public TimestampSupplier(long timestamp, int kind) {
        this.kind = kind;
        this.timestamp = timestamp;
    }

    @Override
    public final Object get() {
        // Kind 0 delegates to MultiDevicesManagerItem.describeTime, and kind 1 prints the raw
        // value. Kinds 2 and 3, as well as any other value, print the elapsed milliseconds.
        long timestamp = this.timestamp;
        switch (this.kind) {
            case 0:
                return MultiDevicesManagerItem.describeTime(timestamp);
            case 1:
                int defaultValue = DiscoveryDialogActivity.DEFAULT_VALUE;
                return "onCreate end timeMillis=" + timestamp;
            case 2:
                // The elapsed time is measured when get runs rather than at construction. Example:
                // started at 1000 and logged at 1250 gives a cost of 250.
                long unbindCost = System.currentTimeMillis() - timestamp;
                return MultiModeHandler.concat(unbindCost, "unbindService end, cost:");
            default:
                long bindCost = System.currentTimeMillis() - timestamp;
                return MultiModeHandler.concat(bindCost, "bindService doBind cost:");
        }
    }
}
