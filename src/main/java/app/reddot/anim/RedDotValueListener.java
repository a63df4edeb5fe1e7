/*
 * Animation update listener that copies each Integer frame of a ValueAnimator into the red dot's t
 * field, with no further redraw or layout call.
 */
package app.reddot.anim;

import android.animation.ValueAnimator;

import com.coui.appcompat.reddot.COUIHintRedDot;

public final class RedDotValueListener implements ValueAnimator.AnimatorUpdateListener {

    public final COUIHintRedDot redDot;

    public RedDotValueListener(COUIHintRedDot redDot) {
        this.redDot = redDot;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The cast requires an animator producing Integer values, as from ValueAnimator.ofInt;
        // other types throw ClassCastException.
        int intValue = (Integer) valueAnimator.getAnimatedValue();
        this.redDot.t = intValue;
    }
}
