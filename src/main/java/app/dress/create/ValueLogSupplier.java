package app.dress.create;

import java.util.function.Supplier;

import kotlin.jvm.internal.Ref;

/**
 * Lazy log text for a value held in a reference. Kind 1 is the A2DP sharing state that
 * ShareAudioHelper reads from the share audio service.
 */
public final class ValueLogSupplier implements Supplier {
    public final Ref.ObjectRef<?> holder;
    public final int kind;

    public ValueLogSupplier(Ref.ObjectRef<?> holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 1:
                return "isA2dpSharingEnabled: " + this.holder.element;
            default:
                return "value: " + this.holder.element;
        }
    }
}
