/*
 * Mirrors Media3 player events into a PlayerController's LiveData: item transitions set
 * currentMediaItem, and playback-state and is-playing changes are folded into one PlayState. READY
 * is not mapped in onPlaybackStateChanged; instead onIsPlayingChanged sets PLAYING or PAUSE, and
 * only while the controller is READY. Errors stop the MediaController given to this listener.
 */
package player

import androidx.media3.session.MediaController
import com.oplus.melody.common.util.LogUtil2
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import soundplay.PlayState

private const val TAG = "PlayerController"

/**
 * 播放器监听器的实现，监听播放器状态变化。
 */
class PlayerListener(val playerController: PlayerController,
    val mediaController: MediaController) :
    Player.Listener {

    override fun onMediaItemTransition(mediaItem: MediaItem?, index: Int) {
        LogUtil2.logLazy(
            TAG, {
                "onMediaItemTransition " + (mediaItem ?: "null") + " reason=" + index
            })
        // A null item, which is logged along with the index value as the reason, leaves the last
        // item in place.
        mediaItem?.let {
            playerController.currentMediaItem.value = it
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        LogUtil2.logLazy(TAG, { "onPlayerError $error" })
        mediaController.stop()
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        LogUtil2.logLazy(TAG, { "onIsPlayingChanged: $isPlaying" })
        playerController.mediaController?.let {
            // ready
            if (it.getPlaybackState() == 3) {
                playerController.playState.value =
                    if (isPlaying) PlayState.PLAYING else PlayState.PAUSE
            }
        }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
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
                // ENDED maps to IDLE just as idle does, so a finished track shows as stopped.
                playerController.playState.value = PlayState.IDLE
            }
        }
    }
}
