/*
 * Forwards ExoPlayer events into VideoExoPlayerHelper: the current item, each playback state,
 * error recovery data, and an audio sync whenever the player becomes ready.
 */
package app.dispatch4

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.oplus.melody.common.util.LogUtil

class VideoPlayerListener(val videoExoPlayerHelper: VideoExoPlayerHelper, val player: ExoPlayer) : Player.Listener {

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        LogUtil.debug( "VideoExoPlayerHelper") { "onMediaItemTransition: mediaItem = ${mediaItem?.mediaId}" }
        // This writes through the storeMediaItem setter, so it does not reload the player the way
        // setMediaItem would.
        videoExoPlayerHelper.mediaItem = mediaItem
    }

    override fun onPlayerError(error: PlaybackException) {
        videoExoPlayerHelper.restorePending = true
        // The position is captured at error time for the reload and seek done by the next
        // setMediaItem call.
        videoExoPlayerHelper.savedPosition = player.currentPosition
        LogUtil.debug( "VideoExoPlayerHelper") { "onPlayerError: ${error.message}, player: ${player.hashCode()}" }
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        LogUtil.debug( "VideoExoPlayerHelper"){ "onPlaybackStateChanged: $playbackState " }
        videoExoPlayerHelper.playbackState.value = playbackState

        if (playbackState == Player.STATE_READY) {
            videoExoPlayerHelper.syncWithAudio()
        }
    }
}
