package suppliers;

import app.collectlogs.CollectLogsFragment;

import java.util.function.Supplier;

/**
 * Lazily built log message for the earbud side a log collection starts on. Type 18 is the
 * collect-logs screen.
 */
public final class EarSideLogSupplier implements Supplier {
    public final CollectLogsFragment fragment;
    public final int earSide;
    public final int type;

    public EarSideLogSupplier(CollectLogsFragment fragment, int earSide, int type) {
        this.fragment = fragment;
        this.earSide = earSide;
        this.type = type;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 18:
            default:
                return "startCollectLogs, earSide: " + earSide + ", isSingleEarConnected: " + fragment.getSingleEarConnected();
        }
    }
}
