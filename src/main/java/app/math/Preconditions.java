/*
 * Rejects negative long arguments with an IllegalArgumentException whose message names the
 * argument and its value.
 */
package app.math;

import com.google.errorprone.annotations.CanIgnoreReturnValue;

public final class Preconditions {
    @CanIgnoreReturnValue
    public static void checkNonNegative(long value, String name) {
        if (value < 0) {
            throw new IllegalArgumentException(name + " (" + value + ") must be >= 0");
        }
    }
}
