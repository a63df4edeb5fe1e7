/*
 * Animator listener that stores each integer animated value as the owning seek bar's thumbOffset.
 */
package equalizer.dialog;

import android.animation.ValueAnimator;

public final class ThumbAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final SectionSeekBar owner;

    public ThumbAnimationListener(SectionSeekBar sectionSeekBar) {
        this.owner = sectionSeekBar;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // Only stores the offset; unlike ProgressAnimationListener, it does not call invalidate.
        this.owner.thumbOffset = ((Integer) valueAnimator.getAnimatedValue()).intValue();
    }
}
