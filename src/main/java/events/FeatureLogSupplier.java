package events;

import java.util.function.Supplier;

/**
 * Lazily built log message for a feature state report: the stored state and the reported one.
 * Type 23 is the speech-assist conversation feature.
 */
public final class FeatureLogSupplier implements Supplier {
    public final Integer previous;
    public final int status;
    public final int type;

    public FeatureLogSupplier(Integer previous, int status, int type) {
        this.previous = previous;
        this.status = status;
        this.type = type;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 23:
            default:
                return "onFeatureStateChanged speechAssist, old: " + previous + ", new: " + status;
        }
    }
}
