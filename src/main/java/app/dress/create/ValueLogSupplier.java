package app.dress.create;

import java.util.function.Supplier;

import kotlin.jvm.internal.Ref;

/**
 * Lazy log text for a value read into a holder; the holder is read when the text is built, so it
 * shows the value at logging time. Kind 1 (the only one): the share-audio
 * service's A2DP sharing switch.
 */
public final class ValueLogSupplier implements Supplier {
    public final Ref.ObjectRef holder;
    public final int kind;

    public ValueLogSupplier(Ref.ObjectRef holder, int kind) {
        this.holder = holder;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "isA2dpSharingEnabled: " + this.holder.element;
    }
}
