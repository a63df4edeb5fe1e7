package app.capability;

import java.util.Set;
import java.util.function.Supplier;

/** Lazy log text for a capability report: the commands stored before it and the ones it enables. */
public final class CapabilityLogSupplier implements Supplier<String> {
    public final int kind;
    public final Set<Integer> previous;
    public final Set<Integer> current;

    public CapabilityLogSupplier(int kind, Set<Integer> previous, Set<Integer> current) {
        this.kind = kind;
        this.previous = previous;
        this.current = current;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        switch (this.kind) {
            case 24:
            default:
                return "handleRemoteCapability old: " + this.previous + ", new: " + this.current;
        }
    }
}
