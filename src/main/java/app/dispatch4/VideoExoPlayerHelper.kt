/*
 * Keeps one ExoPlayer in step with the app's audio playback. setMediaItem either loads the item
 * or, when it is already loaded, only syncs play and pause with PlayerController.
 * VideoPlayerListener writes back into these fields: it publishes playback states to
 * playbackState, and after an error it sets restorePending and savedPosition so that the next
 * setMediaItem reloads the item and seeks back. Nothing happens while player is null.
 */
package app.dispatch4

import androidx.lifecycle.MutableLiveData
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.ExoPlayer
import com.google.common.collect.ImmutableList
import com.oplus.melody.common.util.LogUtil
import player.PlayerController
import kotlin.LazyThreadSafetyMode

class VideoExoPlayerHelper {
    var player: ExoPlayer? = null
    /**
     * The renamed setter avoids a JVM signature clash with the setMediaItem function, which also
     * takes a MediaItem.
     */
    @set:JvmName("storeMediaItem")
    var mediaItem: MediaItem? = null
    val playbackState = MutableLiveData(Player.STATE_IDLE)
    var restorePending = false
    var savedPosition = 0L
    var cacheFactory: CacheDataSource.Factory? = null

    companion object {
        private val lock by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { Any() }
        var sharedInstance: SimpleCache? = null
    }

    fun setMediaItem(mediaItem: MediaItem) {
        this.mediaItem = mediaItem
        LogUtil.debug("VideoExoPlayerHelper") { "setMediaItem: mediaItem = ${mediaItem.mediaId}" }

        player?.let {
            // Same item already loaded and no error to recover from: only follow the audio state
            if (it.currentMediaItem?.mediaId == mediaItem.mediaId && !restorePending) {
                syncWithAudio()
            } else {
                it.setMediaItems(ImmutableList.of(mediaItem))
                it.prepare()
                // This seeks only for a nonzero saved position. The flag is cleared either way, so
                // recovery runs once per error.
                if (restorePending && savedPosition != 0L) {
                    it.seekTo(it.currentMediaItemIndex, savedPosition)
                }
                restorePending = false
            }
        }
    }

    fun syncWithAudio() {
        player?.let {
            val playerController = PlayerController.PlayerControllerHolder.getInstance()
            val isAudioPlaying = playerController.isPlaying()
            val isVideoPlaying = it.isPlaying

            // Only mismatches act: audio playing with video stopped starts the video, and audio
            // stopped with video playing pauses it.
            if (isAudioPlaying && !isVideoPlaying) {
                LogUtil.info("VideoExoPlayerHelper", "Audio is playing, start video")
                it.play()
            } else if (!isAudioPlaying && isVideoPlaying) {
                LogUtil.info("VideoExoPlayerHelper", "Audio is paused, pause video")
                it.pause()
            }
        }
    }
}
