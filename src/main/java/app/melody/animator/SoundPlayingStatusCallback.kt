/*
 * Handles state changes for a SoundPlayingFragment. kind 0 treats the argument as a PlayState: it
 * logs the state, switches the play button's image level between pause and play, and asks the
 * fragment to refresh. Any other kind takes a PanelState. Entering CLOSING starts a 380 ms
 * fade-and-slide of the overlay views, and CLOSED re-enables the controls.
 */
package app.melody.animator

import soundplaying.SoundPlayingFragment

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import app.bluetooth.leaudio.LogMessageSupplier
import app.func.OneArgFunction
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import soundplay.PanelState
import soundplay.PlayState

class SoundPlayingStatusCallback(
    @JvmField val owner: SoundPlayingFragment,
    @JvmField val kind: Int
) : OneArgFunction {
    override fun invoke(state: Any?): Any? {
        if (kind == 0) {
            val playState = state as PlayState?
            LogUtil2.logLazy("SoundPlayingFragment", LogMessageSupplier(10, playState))
            val imageView = owner.playButton
            imageView?.setImageLevel(
                if (playState == PlayState.PLAYING) {
                    owner.resources.getInteger(R.integer.animation_pause_image_level)
                } else {
                    owner.resources.getInteger(
                        R.integer.animation_play_image_level
                    )
                }
            )
            owner.updatePlayState()
            return Unit
        }
        val panelState = state as PanelState
        // Checking the owner's panelState keeps a repeated CLOSING signal from starting the
        // animation a second time.
        if (panelState == PanelState.CLOSING && owner.panelState != PanelState.CLOSING) {
            owner.panelState = PanelState.CLOSING
            val viewPager2 = owner.numberPicker
            // The number picker stays disabled until a CLOSED state arrives.
            viewPager2?.setEnabled(false)

            val animationSet = AnimatorSet()
            val alphaAnimator = ValueAnimator.ofFloat(0.0f, 1.0f)
            alphaAnimator.duration = 380L
            alphaAnimator.interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
            alphaAnimator.addUpdateListener(
                OverlayTranslationListener(
                    owner,
                    1
                )
            )
            alphaAnimator.addListener(
                ShowViewAnimatorListener(
                    owner
                )
            )
            owner.alphaAnimator = alphaAnimator
            val playBuilder = animationSet.play(alphaAnimator)

            // The slide runs from minus the animation_music_pop_tran_y dimension up to 0, while
            // the alpha animator runs from 0 to 1 over the same 380 ms and the same curve.
            val translationAnimator = ValueAnimator.ofFloat(
                -owner.resources.getDimension(R.dimen.animation_music_pop_tran_y),
                0.0f
            )
            translationAnimator.duration = 380L
            translationAnimator.interpolator = PathInterpolator(0.3f, 0.0f, 0.1f, 1.0f)
            translationAnimator.addUpdateListener(
                OverlayTranslationListener(
                    owner,
                    0
                )
            )
            val finishFlag = kotlin.jvm.internal.Ref.BooleanRef()
            translationAnimator.addListener(
                CountdownTimerAnimatorListener(
                    finishFlag,
                    owner,
                    finishFlag
                )
            )
            owner.translationAnimator = translationAnimator
            // with makes both animators start together when the set starts.
            playBuilder.with(translationAnimator)
            animationSet.start()
        }
        // This is a separate check rather than an else, so it runs for every panel state but acts
        // only on CLOSED.
        if (panelState == PanelState.CLOSED) {
            owner.panelState = PanelState.CLOSED
            val viewPager22 = owner.numberPicker
            viewPager22?.setEnabled(true)
            owner.playButton?.setEnabled(true)
        }
        return Unit
    }
}
