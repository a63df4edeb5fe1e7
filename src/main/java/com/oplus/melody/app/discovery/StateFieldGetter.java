package com.oplus.melody.app.discovery;

import java.util.function.Function;

import app.settings.resource.ConnectedState;

/**
 * Reads one time field of a popup animation state; field 0: its same-loop time.
 */
public final class StateFieldGetter implements Function<ConnectedState, Integer> {
    public final int field;

    public StateFieldGetter(int field) {
        this.field = field;
    }

    @Override // java.util.function.Function
    public final Integer apply(ConnectedState state) {
        switch (this.field) {
            case 0:
                return state.getSameLoopTime();
            default:
                throw new IllegalArgumentException("unknown field " + this.field);
        }
    }
}
