package app.callbacks

import android.animation.ValueAnimator
import com.oplus.melody.ui.component.hearingenhance.widget.VoiceWaveView

/**
 * Moves one bar of a voice wave with a segment animator: the animated value (0 to 1) sets the
 * bar's height between the view's lowest and highest, scaled by its amplitude and volume.
 */
class AnimationUpdateCallback(
    private val view: VoiceWaveView,
    private val animator: ValueAnimator,
    private val index: Int,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val value = animator.animatedValue as Float
        val span = (view.waveHeight - view.minWaveHeight) * view.heightScale * view.volumeScale
        view.waveHeights.put(index, maxOf(view.minWaveHeight, (view.minWaveHeight + value * span).toInt()))
        view.invalidate()
    }
}
