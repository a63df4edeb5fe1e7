/*
 * Unboxes an Integer to its int for int-valued streams; any other argument throws
 * ClassCastException.
 */
package app.equalizer2;

import java.util.function.ToIntFunction;

public final class IntValueMapper implements ToIntFunction {
    @Override // java.util.function.ToIntFunction
    public final int applyAsInt(Object obj) {
        return ((Integer) obj).intValue();
    }
}
