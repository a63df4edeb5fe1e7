package player

import androidx.media3.session.MediaController
import com.oplus.melody.common.util.LogUtil2
import app.rating.o_2
import app.rating.v_2
import app.rating.x_2
import soundplay.PlayState

private const val TAG = "PlayerController"

/**
 * 播放器监听器的实现，监听播放器状态变化。
 */
class PlayerListener(val playerController: PlayerController,
    val mediaController: MediaController) :
    x_2.c_2 {

    override fun T(index: Int, mediaItem: o_2?) {
        LogUtil2.logLazy(
            TAG, {
                "onMediaItemTransition " + (mediaItem ?: "null") + " reason=" + index
            })
        // A null item leaves the current item as it was.
        mediaItem?.let {
            playerController.currentMediaItem.value = it
        }
    }

    override fun d(error: v_2) {
        LogUtil2.logLazy(TAG, { "onPlayerError $error" })
        mediaController.s()
    }

    override fun v0(isPlaying: Boolean) {
        LogUtil2.logLazy(TAG, { "onIsPlayingChanged: $isPlaying" })
        playerController.mediaController?.let {
            // ready
            if (it.getPlaybackState() == 3) {
                playerController.playState.value =
                    if (isPlaying) PlayState.PLAYING else PlayState.PAUSE
            }
        }
    }

    override fun w(playbackState: Int) {
        LogUtil2.logLazy(TAG, { "onPlaybackStateChanged: $playbackState" })
        when (playbackState) {
            // buffering
            2 -> {
                playerController.playState.value = PlayState.BUFFERING
            }

            // ready
            3 -> {}
            // idle, ended
            1, 4 -> {
                playerController.playState.value = PlayState.IDLE
            }
        }
    }
}
