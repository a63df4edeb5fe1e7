/*
 * Adds two ints in long arithmetic and throws ArithmeticException when the sum changes on
 * narrowing back to int, as Integer.MAX_VALUE + 1 does.
 */
package app.math;

public final class IntMath {
    public static int checkedAdd2(int a, int b) {
        long result = (long) a + b;
        int n = (int) result;
        boolean z = ((long) n) == result;
        if (!z) {
            throw new ArithmeticException(new StringBuilder("overflow: checkedAdd(").append(a).append(", ").append(b).append(")").toString());
        }
        return n;
    }
}
