package app.callbacks2;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Function;

/**
 * Failure handler of a future that has no fallback value, picked by kind: the failure is logged and
 * the future completes with null. Kind 4: the version query of the host device sync failed.
 */
public final class FallbackFunction<T> implements Function<Throwable, T> {
    public final int kind;

    public FallbackFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public final T apply(Throwable error) {
        switch (this.kind) {
            case 4:
                LogUtil2.error("SyncExecutor", "syncHostTriangleVersionInfo failed", error);
                return null;
            default:
                throw new IllegalArgumentException("FallbackFunction kind " + this.kind);
        }
    }
}
