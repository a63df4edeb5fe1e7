/*
 * Reacts to playback values pushed into a SoundPlayingFragment. With kind 0 the argument is the
 * current MediaItem. Its title fills the title view and a cover image is loaded into the cover
 * view. If the metadata extras hold a video URI, it is wrapped in a new MediaItem, stored on the
 * view model and handed to the view model's player. Any other kind takes a Long and moves the
 * number picker to it. Both paths return Unit.
 */
package app.melody.animator

import soundplaying.SoundPlayingFragment

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.media3.common.MediaItem
import app.download.DownloadResultLogSupplier
import app.filelog.FileLogSupplier
import app.func.OneArgFunction
import app.mediafile.MediaFileLogSupplier
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.zenmode.ZenModeRepository

class SoundPlayingMediaCallback(
    @JvmField val owner: SoundPlayingFragment,
    @JvmField val kind: Int
) : OneArgFunction {
    override fun invoke(arg: Any?): Any? {
        if (kind == 0) {
            val mediaItem = arg as MediaItem?
            if (mediaItem != null) {
                LogUtil2.logLazy("SoundPlayingFragment", PlaybackStateLogSupplier(0, mediaItem))
            } else {
                LogUtil2.log("SoundPlayingFragment", "media item is null")
            }
            if (mediaItem != null) {
                val tagView = owner.titleView
                val metadata = mediaItem.mediaMetadata
                tagView?.setText(metadata.title)

                val mediaId = mediaItem.mediaId
                // Cover files are looked up by names built from the media id; for id abc the names
                // are abc_first_frame.jpg and abc_temp.jpg.
                val firstFrameFile =
                    ZenModeRepository.getInstance().getFile("${mediaId}_first_frame.jpg")
                val tempFile =
                    ZenModeRepository.getInstance().getFile("${mediaId}_temp.jpg")
                val imageView = owner.coverView
                imageView?.visibility = View.VISIBLE
                val imageView2 = owner.coverView
                if (imageView2 != null) {
                    // Cover sources are tried in order: the first-frame file, then the temp file,
                    // then the metadata artwork URI.
                    val requestBuilder: RequestBuilder<Bitmap>? = if (firstFrameFile.exists()) {
                        LogUtil2.logLazy("SoundPlayingFragment", FileLogSupplier(firstFrameFile, 1))
                        Glide.with(owner)
                            .asBitmap()
                            .load(firstFrameFile)
                    } else if (tempFile.exists()) {
                        LogUtil2.logLazy("SoundPlayingFragment", MediaFileLogSupplier(tempFile, 1))
                        Glide.with(owner)
                            .asBitmap()
                            .load(tempFile)
                    } else {
                        LogUtil2.logLazy("SoundPlayingFragment", PlaybackStateLogSupplier(1, mediaItem))
                        // The artwork fallback loads directly into the cover view, shows the
                        // placeholder color until the image arrives, and yields no builder.
                        val load = Glide.with(owner)
                            .load(metadata.artworkUri)
                        load.placeholder(R.color.melody_common_webview_common_shopping_cart_bg_dark)
                            .into(imageView2)
                        null
                    }
                    // Only the two file branches go through StatusBarIconTarget.
                    requestBuilder?.into(StatusBarIconTarget(imageView2, owner))
                }

                val bundle = metadata.extras
                // The video location is the extras string under video_player_file_key; if the
                // extras or the key are missing, the video setup is skipped.
                val videoUriString = bundle?.getString("video_player_file_key")
                val videoUri = if (videoUriString != null) Uri.parse(videoUriString) else null
                if (videoUri != null) {
                    val newMediaItem = MediaItem.Builder()
                        .setMediaId(mediaId)
                        .setUri(videoUri)
                        .build()

                    val viewModel = owner.viewModel
                    // The new item is stored on the view model and then read back from it, so the
                    // player receives whatever the view model holds.
                    viewModel?.currentMediaItem = newMediaItem
                    if (viewModel != null) {
                        val currentMediaItem = viewModel.currentMediaItem
                        if (currentMediaItem != null) {
                            val exoPlayer = viewModel.playerHelper
                            // Without a player helper, the item stays stored on the view model but
                            // is not set on any player.
                            if (exoPlayer != null) {
                                exoPlayer.setMediaItem(currentMediaItem)
                            } else {
                                LogUtil2.log("SoundPlayingViewModel", "playVideo: currentMediaItem is null")
                            }
                        } else {
                            LogUtil2.log("SoundPlayingViewModel", "playVideo: currentMediaItem is null")
                        }
                    }
                    LogUtil2.logLazy("SoundPlayingFragment", Finalizer(videoUri, 0))
                } else {
                    LogUtil2.log("SoundPlayingFragment", "video uri is null")
                }
            }
            return Unit
        }
        // For the other kinds the argument is a Long; if it is null while the number picker
        // exists, the !! below throws NullPointerException.
        val durationMs = arg as Long?
        LogUtil2.logLazy("SoundPlayingFragment", DownloadResultLogSupplier(4, durationMs))
        val seekBar = owner.numberPicker
        if (seekBar != null) {
            seekBar.setValue(durationMs!!, true)
        }
        return Unit
    }
}
