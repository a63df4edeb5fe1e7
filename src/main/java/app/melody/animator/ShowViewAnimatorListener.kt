/*
 * Makes the fragment's lower view visible (0, View.VISIBLE) as the animation starts, so it shows
 * throughout; the other callbacks do nothing.
 */
package app.melody.animator

import soundplaying.SoundPlayingFragment

import android.animation.Animator

class ShowViewAnimatorListener(
    val fragment: SoundPlayingFragment,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator?) {
        fragment.lowerView?.setVisibility(0)
    }

    override fun onAnimationEnd(animator: Animator?) {
    }

    override fun onAnimationCancel(animator: Animator?) {}

    override fun onAnimationRepeat(animator: Animator?) {}
}
