package app.support;

import java.util.function.Supplier;

/** Lazy log text about a preference, worded by kind. */
public final class PreferenceLogMessage implements Supplier<Object> {
    public final int kind;
    public final Object preference;

    public PreferenceLogMessage(int kind, Object preference) {
        this.kind = kind;
        this.preference = preference;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "onConnectionStateChanged " + this.preference;
    }
}
