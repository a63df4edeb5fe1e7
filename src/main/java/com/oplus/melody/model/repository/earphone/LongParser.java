/*
 * Parses each string as a decimal long; invalid or null strings throw NumberFormatException.
 */
package com.oplus.melody.model.repository.earphone;

import java.util.function.ToLongFunction;

public final class LongParser implements ToLongFunction {

    @Override
    public final long applyAsLong(Object value) {
        return Long.parseLong((String) value);
    }
}
