/*
 * Builds one of two debug log messages about a DetailMainRecyclerViewManager when asked: type 0
 * reports its deviceType, and any other type reports its hasLoaded flag.
 */
package app.detail;

import java.util.function.Supplier;

public final class LogMessageSupplier2 implements Supplier {
    public final int type;
    public final DetailMainRecyclerViewManager manager;

    public LogMessageSupplier2(DetailMainRecyclerViewManager manager, int type) {
        this.type = type;
        this.manager = manager;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                return "addSoundModules, codecType: " + manager.deviceType;
            default:
                return "addDisconnectGroup mShowDisconnectItem = " + manager.hasLoaded;
        }
    }
}
