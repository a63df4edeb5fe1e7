/*
 * Applies one animated float to the fragment's title, play button and status views: as
 * translationY when kind is 0, and as alpha for any other kind. SoundPlayingStatusCallback pairs
 * kind 0 with a slide from a negative offset up to 0, and kind 1 with a fade from 0 to 1.
 */
package app.melody.animator

import soundplaying.SoundPlayingFragment

import android.animation.ValueAnimator

class OverlayTranslationListener(
    @JvmField val owner: SoundPlayingFragment,
    @JvmField val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        if (kind == 0) {
            val tagView = owner.titleView
            tagView?.setTranslationY(value)

            val chevronView = owner.playButton
            chevronView?.setTranslationY(value)

            val statusView = owner.statusView
            statusView?.setTranslationY(value)
            return
        }

        val tagView = owner.titleView
        tagView?.setAlpha(value)

        val chevronView = owner.playButton
        chevronView?.setAlpha(value)

        val statusView = owner.statusView
        statusView?.setAlpha(value)
    }
}
