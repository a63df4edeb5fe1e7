package app.values;

import app.base.ValueHolder;

public final class IntegerValue extends ValueHolder<Integer> {
    /**
     * Accepts any Object; a value that isn't an Integer throws ClassCastException here.
     */
    public IntegerValue(Object value) {
        super((Integer) value);
    }
}
