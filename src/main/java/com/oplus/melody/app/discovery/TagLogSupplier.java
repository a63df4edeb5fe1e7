package com.oplus.melody.app.discovery;

import java.util.function.Supplier;

/** Log text about a view tag, built only when logged. Kind 1: the background image's load tag. */
public final class TagLogSupplier implements Supplier<String> {
    public final int kind;
    public final Object tag;

    public TagLogSupplier(int kind, Object tag) {
        this.kind = kind;
        this.tag = tag;
    }

    @Override
    public String get() {
        if (kind == 1) {
            return "updateBackground image loaded, tag=" + tag;
        }
        throw new IllegalArgumentException("kind " + kind);
    }
}
