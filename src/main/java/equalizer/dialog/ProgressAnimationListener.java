/*
 * Animator listener that copies an integer animated value into the owning seek bar's progress and
 * redraws it.
 */
package equalizer.dialog;

import android.animation.ValueAnimator;

public final class ProgressAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final SectionSeekBar owner;

    public ProgressAnimationListener(SectionSeekBar sectionSeekBar) {
        this.owner = sectionSeekBar;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The Integer is widened to float, so the animator driving this must produce Integer
        // values or the cast fails.
        float progress = ((Integer) valueAnimator.getAnimatedValue()).intValue();
        SectionSeekBar sectionSeekBar = this.owner;
        sectionSeekBar.progress = progress;
        sectionSeekBar.invalidate();
    }
}
