package app.animation3;

import android.animation.TimeInterpolator;

/**
 * The timing of one animated property in a {@link MotionSpec}: start delay, duration, curve and
 * repetition. Two timings are equal when all of these are; {@link MotionSpec} compares specs by
 * their timings.
 */
public final class MotionTiming {
    public long delay;
    public long duration;
    public TimeInterpolator interpolator;
    public int repeatCount;
    public int repeatMode;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MotionTiming)) {
            return false;
        }
        MotionTiming other = (MotionTiming) obj;
        return delay == other.delay && duration == other.duration && repeatCount == other.repeatCount
                && repeatMode == other.repeatMode && interpolatorClass() == other.interpolatorClass();
    }

    @Override
    public int hashCode() {
        int result = Long.hashCode(delay);
        result = result * 31 + Long.hashCode(duration);
        result = result * 31 + (interpolator == null ? 0 : interpolator.getClass().hashCode());
        result = result * 31 + repeatCount;
        return result * 31 + repeatMode;
    }

    @Override
    public String toString() {
        return "\n" + getClass().getName() + '{' + Integer.toHexString(System.identityHashCode(this))
                + " delay: " + delay + " duration: " + duration + " interpolator: " + interpolatorClass()
                + " repeatCount: " + repeatCount + " repeatMode: " + repeatMode + "}\n";
    }

    private Class<?> interpolatorClass() {
        return interpolator == null ? null : interpolator.getClass();
    }
}
