package app.support;

import java.util.function.Supplier;

/** Lazy log text of the audition preview, worded by kind. */
public final class SupportMessages implements Supplier<Object> {
    public final int kind;

    public SupportMessages(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "playPreview start";
    }
}
