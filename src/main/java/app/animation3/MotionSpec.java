/*
 * Builds per-property animation timings from an animator resource. fromResource inflates the
 * resource and passes its ObjectAnimators to fromAnimators. fromAnimators records each property's
 * values holders and a MotionTiming, keyed by property name. Platform accelerate and decelerate
 * interpolators are replaced by the shared instances in InterpolatorUtil. Equality and hashing
 * look only at the timings map.
 */
package app.animation3;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.Log;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;

import androidx.collection.SimpleArrayMap;

public final class MotionSpec {
    /**
     * Keyed by the animator's property name. A later animator for the same property replaces the
     * earlier entry in both maps.
     */
    public final SimpleArrayMap<String, MotionTiming> timings = new SimpleArrayMap<>();
    public final SimpleArrayMap<String, PropertyValuesHolder[]> propertyValues = new SimpleArrayMap<>();

    /**
     * Returns null when inflation yields nothing and also when anything throws, including the
     * IllegalArgumentException that fromAnimators raises for a non-ObjectAnimator child. The
     * failure is only logged, with the id in hex.
     */
    public static MotionSpec fromResource(int resId, Context context) {
        try {
            Animator loadAnimator = AnimatorInflater.loadAnimator(context, resId);
            // A set contributes its direct children. A single animator is wrapped in a one-element
            // list so both paths share fromAnimators.
            if (loadAnimator instanceof AnimatorSet) {
                return fromAnimators(((AnimatorSet) loadAnimator).getChildAnimations());
            }
            if (loadAnimator != null) {
                ArrayList arrayList = new ArrayList();
                arrayList.add(loadAnimator);
                return fromAnimators(arrayList);
            }
            return null;
        } catch (Exception e) {
            Log.w("MotionSpec", "Can't load animation resource ID #0x" + Integer.toHexString(resId), e);
            return null;
        }
    }

    /**
     * Every element must be an ObjectAnimator; the first one that is not aborts the whole build
     * with IllegalArgumentException. An empty list yields an empty spec.
     */
    public static MotionSpec fromAnimators(ArrayList arrayList) {
        MotionSpec motionSpec = new MotionSpec();
        int size = arrayList.size();
        for (int i = 0; i < size; i++) {
            Animator animator = (Animator) arrayList.get(i);
            if (animator instanceof ObjectAnimator) {
                ObjectAnimator objectAnimator = (ObjectAnimator) animator;
                motionSpec.propertyValues.put(objectAnimator.getPropertyName(), objectAnimator.getValues());
                String propertyName = objectAnimator.getPropertyName();
                long startDelay = objectAnimator.getStartDelay();
                long duration = objectAnimator.getDuration();
                TimeInterpolator interpolator = objectAnimator.getInterpolator();
                // Null and AccelerateDecelerate map to fast-out-slow-in, Accelerate maps to
                // fast-out-linear-in, and Decelerate maps to linear-out-slow-in. Any other
                // interpolator is kept as it is.
                if ((interpolator instanceof AccelerateDecelerateInterpolator) || interpolator == null) {
                    interpolator = InterpolatorUtil.standardInterpolator;
                } else if (interpolator instanceof AccelerateInterpolator) {
                    interpolator = InterpolatorUtil.accelerateInterpolator;
                } else if (interpolator instanceof DecelerateInterpolator) {
                    interpolator = InterpolatorUtil.emphasizedDecelerateInterpolator;
                }
                MotionTiming timing = new MotionTiming();
                timing.repeatCount = 0;
                timing.repeatMode = 1;
                timing.delay = startDelay;
                timing.duration = duration;
                timing.interpolator = interpolator;
                // The repeat count and mode copied from the animator replace the defaults set just
                // above.
                timing.repeatCount = objectAnimator.getRepeatCount();
                timing.repeatMode = objectAnimator.getRepeatMode();
                motionSpec.timings.put(propertyName, timing);
            } else {
                throw new IllegalArgumentException("Animator must be an ObjectAnimator: " + animator);
            }
        }
        return motionSpec;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof MotionSpec)) {
            return false;
        }
        // propertyValues is left out, so two specs with equal timings but different values compare
        // equal.
        return this.timings.equals(((MotionSpec) obj).timings);
    }

    @Override
    public final int hashCode() {
        return this.timings.hashCode();
    }

    @Override
    public final String toString() {
        return "\n" + MotionSpec.class.getName() + '{' + Integer.toHexString(System.identityHashCode(this)) + " timings: " + this.timings + "}\n";
    }
}
