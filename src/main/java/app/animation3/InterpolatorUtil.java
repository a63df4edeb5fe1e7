/*
 * Shared interpolator instances and two float helpers for animation code. MotionSpec swaps
 * platform interpolators for these instances, and mapRangeClamped turns a value's position in a
 * range into a fraction for lerp.
 */
package app.animation3;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import n0.EarphoneFieldMapper;

public final class InterpolatorUtil {
    public static final LinearInterpolator linearInterpolator = new LinearInterpolator();
    public static final FastOutSlowInInterpolator standardInterpolator = new FastOutSlowInInterpolator();
    public static final FastOutLinearInInterpolator accelerateInterpolator = new FastOutLinearInInterpolator();
    public static final LinearOutSlowInInterpolator emphasizedDecelerateInterpolator = new LinearOutSlowInInterpolator();
    public static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * Delegates to EarphoneFieldMapper.rescale with the end value first, then the start value, the
     * fraction and the start value again.
     */
    public static float lerp(float startValue, float endValue, float fraction) {
        return EarphoneFieldMapper.rescale(endValue, startValue, fraction, startValue);
    }

    /**
     * Below rangeStart it returns startValue and above rangeEnd it returns endValue, without
     * calling lerp. Inside the range the fraction is the value's relative position, so range 0 to
     * 100 with value 25 gives 0.25.
     */
    public static float mapRangeClamped(float startValue, float endValue, float rangeStart, float rangeEnd, float value) {
        if (value < rangeStart) {
            return startValue;
        }
        if (value > rangeEnd) {
            return endValue;
        }
        return lerp(startValue, endValue, (value - rangeStart) / (rangeEnd - rangeStart));
    }
}
