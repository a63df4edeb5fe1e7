/*
 * Drives the overlay views of a SoundPlayingFragment from a float animation value. kind 0 only
 * fades the title, play button and status views to that alpha. Any other kind also slides them by
 * offset = translationDistance × (value − 1), so with a distance of 40 a value of 0.25 gives −30
 * and a value of 1 gives 0.
 */
package app.melody.animator

import soundplaying.SoundPlayingFragment

import android.animation.ValueAnimator
import soundplay.PanelState

class OverlayAnimationListener(
    @JvmField val owner: SoundPlayingFragment,
    @JvmField val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animation.animatedValue as Float
        if (kind == 0) {
            val tagView = owner.titleView
            tagView?.setAlpha(value)

            val chevronView = owner.playButton
            chevronView?.setAlpha(value)

            val statusView = owner.statusView
            statusView?.setAlpha(value)
            return
        }

        val currentPosition = (owner.translationDistance.value as Number).toDouble() * (value - 1)
        val playState = owner.panelState
        // The header views stay put while the panel is OPENED or OPENING; the number picker below
        // moves in every case.
        if (playState != PanelState.OPENED && playState != PanelState.OPENING) {
            val tagView = owner.titleView
            tagView?.setTranslationY(currentPosition.toFloat())
            tagView?.setAlpha(value)

            val statusView = owner.statusView
            statusView?.setTranslationY(currentPosition.toFloat())
            statusView?.setAlpha(value)

            val chevronView = owner.playButton
            // The play button moves by the negated offset, in the opposite direction to the title
            // and status views.
            chevronView?.setTranslationY(-currentPosition.toFloat())
            chevronView?.setAlpha(value)
        }
        val seekBar = owner.numberPicker
        seekBar?.setTranslationY(currentPosition.toFloat())
        seekBar?.setAlpha(value)
    }
}
