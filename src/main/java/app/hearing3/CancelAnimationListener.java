package app.hearing3;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * Only the start callback does anything. Starting the listened animation (the chart's fade to new
 * data) stops the fragment's waiting wave animation.
 */
public final class CancelAnimationListener implements Animator.AnimatorListener {

    public final HearingEnhanceDetectFragment fragment;

    public CancelAnimationListener(HearingEnhanceDetectFragment hearingEnhanceDetectFragment) {
        this.fragment = hearingEnhanceDetectFragment;
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationCancel(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationEnd(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationRepeat(Animator animator) {
    }

    @Override // android.animation.Animator.AnimatorListener
    public final void onAnimationStart(Animator animator) {
        float[] fArr = HearingEnhanceDetectFragment.frequencyArray;
        HearingEnhanceDetectFragment hearingEnhanceDetectFragment = this.fragment;
        ValueAnimator valueAnimator = hearingEnhanceDetectFragment.getWaveAnimator();
        // Skipped when valueAnimator is null.
        if (valueAnimator != null) {
            valueAnimator.cancel();
        }
    }
}
