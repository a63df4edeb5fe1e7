/*
 * Keeps the four edges of a view's new layout and formats them into a log line on demand.
 */
package app.firmware.upgrade;

import java.util.function.Supplier;

/**
 * Lazily built log message for a view's new bounds. Type 0 is the upgrade progress view.
 */
public final class LayoutLogSupplier implements Supplier {
    public final int left;
    public final int top;
    public final int right;
    public final int bottom;
    public final int type;

    public LayoutLogSupplier(int left, int top, int right, int bottom, int type) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.type = type;
    }

    @Override
    public final Object get() {
        // The type is stored, but 0 and every other value give the same text; edges 0, 10, 200, 90
        // print as "left: 0, top: 10, right: 200, bottom: 90".
        switch (type) {
            case 0:
            default:
                return "onLayoutChange, left: " + left + ", top: " + top + ", right: " + right + ", bottom: " + bottom;
        }
    }
}
