/*
 * Builds log text lazily, choosing one of three messages by mode. Mode 0 reports the number of
 * headsets and the host screen state. Mode 1 reports zen-mode setup. Any other mode reports a
 * fit-detection result with the list printed.
 */
package app.device.sync;

import java.util.List;
import java.util.function.Supplier;

public final class ZenStatusSupplier implements Supplier {
    public final int mode;
    public final boolean flag;
    public final List list;

    public ZenStatusSupplier(int mode, boolean flag, List list) {
        this.mode = mode;
        this.flag = flag;
        this.list = list;
    }

    /**
     * Shortcut for mode 0.
     */
    public ZenStatusSupplier(List list, boolean flag) {
        this.mode = 0;
        this.list = list;
        this.flag = flag;
    }

    @Override
    public final Object get() {
        List list = this.list;
        boolean flag = this.flag;
        switch (this.mode) {
            case 0:
                // Mode 0 calls size(), so the list must be non-null here.
                return "syncHostScreenOnInfo 11 multi headsets size:" + list.size() + " host isScreenOn:" + flag;
            case 1:
                // Mode 1 only tests the list for null, so a null list is accepted.
                return "zen mode initializing, init data, is local: " + flag + ", download zenModeList != null: " + (list != null);
            // The default branch covers mode 2 and any unknown mode.
            default:
                return "detectionComplete\uFF0C detectionComplete, isPerfect: " + flag + ", fitDetectionList: " + list;
        }
    }
}
