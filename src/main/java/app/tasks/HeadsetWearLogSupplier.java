/*
 * Builds a one-line log message on each get call, reporting the previous and current in-ear flags
 * of a headset wear change together with its result code.
 */
package app.tasks;

import java.util.function.Supplier;

public final class HeadsetWearLogSupplier implements Supplier {

    public final boolean lastInEar;
    public final boolean inEar;
    public final int resultCode;

    public HeadsetWearLogSupplier(int resultCode, boolean lastInEar, boolean inEar) {
        this.lastInEar = lastInEar;
        this.inEar = inEar;
        this.resultCode = resultCode;
    }

    @Override
    public final Object get() {
        String message = "setHeadsetWear lastInEar:" + this.lastInEar + " inEar:" + this.inEar + " resultCode:" + this.resultCode;
        return message;
    }
}
