/*
 * Overflow-aware long arithmetic: checked addition, division with an explicit RoundingMode, binary
 * GCD, and multiplication that clamps to the long range instead of wrapping.
 */
package app.math;

import app.hearing2.SessionCallbacks;

import java.math.RoundingMode;

public final class LongMath {
    /**
     * Overflow happens only when a and b share a sign and the sum's sign differs from a's;
     * Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE and throws.
     */
    public static long checkedAdd3(long a, long b) {
        long result = a + b;
        boolean overflow = ((a ^ b) < 0 | (a ^ result) >= 0) ^ true;
        if (overflow) {
            StringBuilder sbAppend = new StringBuilder("overflow: checkedAdd(").append(a).append(", ");
            throw new ArithmeticException(SessionCallbacks.appendLongAndString(sbAppend, b, ")"));
        }
        return result;
    }

    /**
     * A q of 0 throws ArithmeticException from the division, and a null mode throws
     * NullPointerException from getClass. signum is 1 when p and q have the same sign and -1
     * otherwise; it is added to the truncated quotient when rounding away from zero.
     */
    public static long divide(long p, long q, RoundingMode mode) {
        long increment;
        mode.getClass();
        long div = p / q;
        long rem = p - (q * div);
        if (rem == 0) {
            return div;
        }
        int signum = 1 | ((int) ((p ^ q) >> 63));
        switch (mode) {
            case UNNECESSARY:
                if (rem != 0) {
                    throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                }
                return div;
            case DOWN:
                return div;
            case FLOOR:
                if (signum < 0) {
                    increment = signum;
                    break;
                } else {
                    return div;
                }
            case UP:
                increment = signum;
                break;
            case CEILING:
                if (signum > 0) {
                    increment = 1;
                    break;
                } else {
                    return div;
                }
            case HALF_DOWN:
            case HALF_UP:
            case HALF_EVEN:
                long absRem = Math.abs(rem);
                // halfCmp compares twice the remainder with q without overflow. For 7/2, div is 3,
                // rem 1 and halfCmp 0, so HALF_UP and HALF_EVEN (3 is odd) give 4 and HALF_DOWN
                // gives 3; -7/2 gives -4 under HALF_EVEN.
                long halfCmp = absRem - (Math.abs(q) - absRem);
                if (halfCmp == 0) {
                    increment = ((mode == RoundingMode.HALF_UP) || ((mode == RoundingMode.HALF_EVEN) && ((1 & div) != 0))) ? signum : 0;
                    break;
                } else {
                    increment = halfCmp > 0 ? signum : 0;
                    break;
                }
            default:
                throw new AssertionError();
        }
        return div + increment;
    }

    /**
     * Both arguments must be non-negative, and gcd(0, b) is b; common factors of two are stripped
     * first and restored on return.
     */
    public static long gcd(long a, long b) {
        Preconditions.checkNonNegative(a, "a");
        Preconditions.checkNonNegative(b, "b");
        if (a == 0) {
            return b;
        }
        if (b == 0) {
            return a;
        }
        int aTwos = Long.numberOfTrailingZeros(a);
        long a2 = a >> aTwos;
        int bTwos = Long.numberOfTrailingZeros(b);
        long b2 = b >> bTwos;
        // binary GCD on the odd parts
        while (true) {
            if (a2 == b2) {
                int commonTwos = Math.min(aTwos, bTwos);
                return a2 << commonTwos;
            }
            long delta = a2 - b2;
            // minDeltaOrZero is min(delta, 0), so newA becomes |a2 - b2| and newB becomes min(a2,
            // b2). For gcd(12, 18), the odd parts are 3 and 9 with twos 2 and 1; delta -6 gives 6
            // and 3, 6 shifts to 3, and the loop returns 3 << 1 = 6.
            long minDeltaOrZero = delta & (delta >> 63);
            long newA = (delta - minDeltaOrZero) - minDeltaOrZero;
            long newB = b2 + minDeltaOrZero;
            long shiftedA = newA >> Long.numberOfTrailingZeros(newA);
            b2 = newB;
            a2 = shiftedA;
        }
    }

    /**
     * The summed leading-zero counts bound the product's width: above 65 it fits, below 64 (or b =
     * Long.MIN_VALUE with negative a) it saturates, and 64 or 65 is checked by dividing back.
     * limit is Long.MAX_VALUE for equal signs and wraps to Long.MIN_VALUE for opposite signs; 2^40
     * * 2^40 sums to 46 and returns Long.MAX_VALUE.
     */
    public static long saturatedMultiply(long a, long b) {
        int product = (Long.numberOfLeadingZeros(a) + Long.numberOfLeadingZeros(~a)) + Long.numberOfLeadingZeros(b) + Long.numberOfLeadingZeros(~b);
        if (product > 65) {
            return a * b;
        }
        long limit = ((a ^ b) >>> 63) + Long.MAX_VALUE;
        if (!(product < 64 | (b == Long.MIN_VALUE & a < 0))) {
            long result = a * b;
            if (a == 0 || result / a == b) {
                return result;
            }
            return limit;
        }
        return limit;
    }
}
