/*
 * Floating-point helpers that read a double's exponent and mantissa bits directly; log2 here
 * returns the base-2 logarithm rounded up to an int.
 */
package app.math;

import com.google.common.base.Preconditions;

import app.noise.init.SupportUtils;

import java.math.RoundingMode;

public final class DoubleMath {
    public static final int ZERO;

    static {
        ZERO = 0;
        Math.log(2.0d);
    }

    /**
     * True for 0 and for values whose mantissa has no bits below the binary point: the 52 fraction
     * bits minus the mantissa's trailing zeros must not exceed the exponent. For 6.0 (1.1 binary,
     * exponent 2), 1 <= 2 holds, so it is an integer; 2.5 (1.01 binary, exponent 1) needs 2 > 1
     * and is not.
     */
    public static boolean isMathematicalInteger(double x) {
        return SupportUtils.isNormalValue(x) && (x == 0.0d || 52 - Long.numberOfTrailingZeros(SupportUtils.getDoubleMantissa(x)) <= Math.getExponent(x));
    }

    /**
     * A positive value is a power of two when isolating the lowest set bit of its mantissa, (-m &
     * m), leaves the mantissa unchanged.
     */
    public static boolean isPowerOfTwo(double x) {
        if (x <= 0.0d || !SupportUtils.isNormalValue(x)) {
            return false;
        }
        long xMantissa = SupportUtils.getDoubleMantissa(x);
        return ((-xMantissa) & xMantissa) == xMantissa;
    }

    /**
     * Rejects zero, negatives and values failing SupportUtils.isNormalValue with
     * IllegalArgumentException. With the fixed CEILING mode, the exponent is raised by one unless
     * x is a power of two: 5.0 (exponent 2) gives 3, 8.0 (exponent 3) gives 3, and 0.3 (exponent
     * -2) gives -1.
     */
    public static int log2(double x) {
        boolean increment;
        RoundingMode mode = RoundingMode.CEILING;
        Preconditions.checkArgument(x > 0.0d && SupportUtils.isNormalValue(x), "x must be positive and finite");
        int exponent = Math.getExponent(x);
        if (Math.getExponent(x) < -1022) {
            // subnormal: scale up by 2^52 and correct the result
            return log2(x * 4.503599627370496E15d) - 52;
        }
        switch (mode) {
            case UNNECESSARY:
                increment = false;
                if (!isPowerOfTwo(x)) {
                    throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                }
                break;
            case FLOOR:
                increment = false;
                break;
            case CEILING:
                increment = isPowerOfTwo(x) ? false : true;
                break;
            case DOWN:
                increment = exponent < 0 && !isPowerOfTwo(x);
                break;
            case UP:
                increment = (exponent >= 0) & (isPowerOfTwo(x) ^ true);
                break;
            case HALF_EVEN:
            case HALF_UP:
            case HALF_DOWN:
                double xScaled = Double.longBitsToDouble((Double.doubleToRawLongBits(x) & (4503599627370495L)) | 4607182418800017408L);
                increment = (xScaled * xScaled > 2.0d ? 1 : (xScaled * xScaled == 2.0d ? 0 : -1)) > 0;
                break;
            default:
                throw new AssertionError();
        }
        return increment ? exponent + 1 : exponent;
    }
}
