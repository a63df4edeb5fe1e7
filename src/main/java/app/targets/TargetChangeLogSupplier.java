package app.targets;

import java.util.function.Supplier;

/** Lazy log text for an AI translation target activity entering (kind 1) or leaving (kind 0). */
public final class TargetChangeLogSupplier implements Supplier<Object> {
    public final int kind;
    public final int type;
    public final int tag;

    public TargetChangeLogSupplier(int kind, int type, int tag) {
        this.kind = kind;
        this.type = type;
        this.tag = tag;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "onTargetChanged kind: " + this.kind + ", type: " + this.type;
    }
}
