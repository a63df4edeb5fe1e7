/*
 * Tracks whether an animation is running by setting the animating flag on the given
 * ExpandIndicator: true when it starts, false when it ends or is cancelled.
 */
package app.animation2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class AnimationStateListener extends AnimatorListenerAdapter {
    public final ExpandIndicator indicator;

    public AnimationStateListener(ExpandIndicator indicator) {
        this.indicator = indicator;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
        this.indicator.animating = false;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
        this.indicator.animating = false;
    }

    @Override // android.animation.AnimatorListenerAdapter, android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        this.indicator.animating = true;
    }
}
