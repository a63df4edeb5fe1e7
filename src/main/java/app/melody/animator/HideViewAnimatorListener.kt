/*
 * Sets the fragment's lower view to visibility 8 (View.GONE) when the animation ends; a null view
 * is skipped, and the other callbacks do nothing.
 */
package app.melody.animator

import soundplaying.SoundPlayingFragment

import android.animation.Animator

class HideViewAnimatorListener(
    val fragment: SoundPlayingFragment,
) : Animator.AnimatorListener {
    override fun onAnimationStart(animator: Animator?) {
    }

    override fun onAnimationEnd(animator: Animator?) {
        fragment.lowerView?.setVisibility(8)
    }

    override fun onAnimationCancel(animator: Animator?) {
    }

    override fun onAnimationRepeat(animator: Animator?) {
    }
}
