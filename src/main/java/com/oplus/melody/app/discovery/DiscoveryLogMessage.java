package com.oplus.melody.app.discovery;

import java.util.function.Supplier;

/**
 * Lazily built log text of the discovery popup. Kind 1: the popup has no state map for its
 * product, so the next state can't be found.
 */
public final class DiscoveryLogMessage implements Supplier<Object> {
    public final int kind;
    public final Object value;

    public DiscoveryLogMessage(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public Object get() {
        if (kind == 1) {
            String stateKey = value instanceof DiscoveryDialogActivity ? ((DiscoveryDialogActivity) value).stateKey : null;
            return "no state map for stateKey=" + stateKey;
        }
        return String.valueOf(value);
    }
}
