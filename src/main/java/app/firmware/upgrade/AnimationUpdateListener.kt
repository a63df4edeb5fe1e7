/*
 * Per-frame animator callback with two modes picked by kind. Kind 0 sets a LinearLayout child's
 * height to the animated float and scales its top margin with it. Any other kind writes one bar of
 * a VoiceWaveView from a separate animator's value. The extra and index arguments change meaning
 * with the mode: for kind 0 they are an IntRef holding the full margin and a divisor, and
 * otherwise they are a ValueAnimator and a bar position.
 */
package app.firmware.upgrade

import android.animation.ValueAnimator
import android.view.View
import android.widget.LinearLayout
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.hearingenhance.widget.VoiceWaveView
import kotlin.jvm.internal.Ref

class AnimationUpdateListener(
    private val view: View,
    private val extra: Any,
    private val index: Int,
    private val kind: Int
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        val index2 = index
        val view2 = view
        val extra2 = extra
        when (kind) {
            0 -> {
                val lp1 = view2.layoutParams
                lp1.height = (animation!!.animatedValue as Float).toInt()
                val lp2 = view2.layoutParams as LinearLayout.LayoutParams
                // When the animated height equals index, the margin equals ref.element. For
                // example, a full margin of 24, index 48 and height 24 give 24 * 24 / 48 = 12.
                val ref = extra2 as Ref.IntRef
                // Top margin shrinks in proportion to the animated height
                lp2.topMargin = ((animation.animatedValue as Float) * ref.element / index2).toInt()
                view2.requestLayout()
            }
            else -> {
                val animator = extra2 as ValueAnimator
                val waveView = view2 as VoiceWaveView
                try {
                    // Frames that arrive after the wave view stops animating are ignored, and so
                    // is any animated value that is not a Float.
                    if (waveView.isAnimating) {
                        val current = animator.animatedValue
                        if (current is Float) {
                            var factor = 0.6f
                            // Bars 25 to 41 use 0.7 instead of 0.6. With value 0.5, waveHeight 100
                            // and heightScale 1, bar 30 gets 35 and bar 10 gets 30.
                            if (index2 >= 25 && index2 < 42) factor = 0.7f
                            waveView.waveValues.setValueAt(index2, (current * waveView.waveHeight * factor * waveView.heightScale).toInt())
                            waveView.invalidate()
                        }
                    }
                } catch (e: Exception) {
                    // Any exception from the casts or the update is logged and swallowed, so none
                    // escapes onAnimationUpdate.
                    LogUtil2.error("VoiceWaveView", "createValueAnimator.onAnimationUpdate", e)
                }
            }
        }
    }
}
