package app.values;

import app.base.ValueHolder;

public final class IntegerValue extends ValueHolder<Integer> {
    /**
     * Accepts any Object and passes it on as is; no Integer check happens here.
     */
    public IntegerValue(Object value) {
        super(value);
    }
}
