package playback

import android.animation.ValueAnimator
import app.melody.animator.AnimatorUpdateDispatcher
import com.oplus.melody.common.util.MelodyAudioPlayer
import com.oplus.melody.service.ZenModeMediaPlayerService

/**
 * Work done as a looping track nears its end. Kind 6 (the one callers pass) softens the loop
 * point of the zen-mode player: over the last 2.5 s the volume falls from full (32/32) to silent,
 * and over the first 2.5 s of the next round it rises back. A player that is no longer the
 * service's current one is left alone.
 */
class PlaybackEndTask(
    private val kind: Int,
    private val service: ZenModeMediaPlayerService,
    private val player: MelodyAudioPlayer,
) : Runnable {
    override fun run() {
        when (kind) {
            6 -> {
                if (service.currentPlayer.get() !== player) {
                    return
                }
                ValueAnimator.ofInt(32, 0, 32).apply {
                    duration = 5000L
                    addUpdateListener(AnimatorUpdateDispatcher(7, player))
                    start()
                }
            }
        }
    }
}
