package app.soundcategory;

import java.util.function.Supplier;

/** Lazy log text about a sound fragment, worded by kind. */
public final class FragmentLogSupplier implements Supplier<Object> {
    public final int kind;
    public final Object fragment;

    public FragmentLogSupplier(int kind, Object fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "onCleanCache start " + this.fragment;
    }
}
