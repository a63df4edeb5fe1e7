/*
 * Animation update listener that writes each Integer frame of a ValueAnimator into the red dot's w
 * field.
 */
package app.reddot.anim;

import android.animation.ValueAnimator;

import com.coui.appcompat.reddot.COUIHintRedDot;

public final class RedDotWidthListener implements ValueAnimator.AnimatorUpdateListener {
    public final COUIHintRedDot redDot;

    public RedDotWidthListener(COUIHintRedDot redDot) {
        this.redDot = redDot;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int intValue = (Integer) valueAnimator.getAnimatedValue();
        COUIHintRedDot dot = this.redDot;
        dot.w = intValue;
        // Called after the assignment, so the re-measure and layout pass it triggers reads the new
        // w value.
        dot.requestLayout();
    }
}
