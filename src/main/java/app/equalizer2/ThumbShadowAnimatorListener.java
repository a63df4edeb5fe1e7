/*
 * Updates a SectionSeekBar as its thumb shadow animation runs: stores each animated radius,
 * redraws, and on the final frame moves the thumb to the section under the last touch position.
 */
package app.equalizer2;

import android.animation.ValueAnimator;

public final class ThumbShadowAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final SectionSeekBar seekBar;

    public ThumbShadowAnimatorListener(SectionSeekBar seekBar) {
        this.seekBar = seekBar;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // A value that is missing or not an Integer leaves the radius unchanged, but the bar is
        // still redrawn.
        Object animatedValue = valueAnimator.getAnimatedValue("thumbShadowRadius");
        SectionSeekBar sectionSeekBar = seekBar;
        if (animatedValue instanceof Integer) {
            sectionSeekBar.thumbShadowRadius = ((Integer) animatedValue).intValue();
        }
        sectionSeekBar.invalidate();
        // At the end of the animation the thumb snaps to the section nearest touchX, the last
        // recorded touch position.
        if (valueAnimator.getAnimatedFraction() == 1.0f) {
            sectionSeekBar.moveThumbTo(sectionSeekBar.thumbIndexAt(sectionSeekBar.touchX));
        }
    }
}
