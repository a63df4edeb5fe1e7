/*
 * Helpers for sound playback: display text for a duration, Media3 items for a zen-mode sound, and
 * a blocking download of a background image into the repository's files. Items carry the resource
 * id as media id, the name and artwork as metadata, and the background URL in metadata extras
 * under a fixed key.
 */
package player

import android.net.Uri
import android.os.Bundle
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import java.io.File
import java.io.FileOutputStream
import java.net.URL
import java.util.Collections
import java.util.Locale

object SoundPlayUtils {

    private const val TAG = "SoundPlayUtils"

    fun formatDuration(ms: Long): String {
        // A negative duration gives an empty string; zero gives 00:00.
        if (ms < 0) return ""

        // Rounds up to whole seconds: 61001 ms is 61.001 s, ceil gives 62, so the result is 01:02.
        val totalSeconds = Math.ceil(ms / 1000.0).toInt()
        val mm = totalSeconds / 60
        val ss = totalSeconds % 60 // Keep only seconds part

        // Above 100 minutes the minute field is padded to three digits: 6060000 ms is 101 minutes,
        // giving 101:00. Exactly 100 minutes still prints 100:00, because %02d only sets a minimum
        // width.
        return if (mm > 100) {
            String.format(Locale.ENGLISH, "%03d:%02d", mm, ss)
        } else {
            String.format(Locale.ENGLISH, "%02d:%02d", mm, ss)
        }
    }

    fun buildMediaItem(
        mediaFile: File?,
        zenModeBean: ZenModeInfoDO
    ): MediaItem {

        // A null file gives a null uri, so the item carries metadata but nothing to play.
        val uri = if (mediaFile != null) Uri.fromFile(mediaFile) else null

        val extras = Bundle().apply {
            putString("video_player_file_key", zenModeBean.backgroundUrl)
        }

        // Throws NullPointerException when the bean has no resId.
        val resId = zenModeBean.resId!!

        // 媒体信息
        val metadataBuilder = MediaMetadata.Builder().apply {
            setTitle(zenModeBean.name)
            val imgUrl = zenModeBean.imgUrl
            setArtworkUri(if (imgUrl != null) Uri.parse(imgUrl) else null)
            setExtras(extras) // 设置扩展数据
        }
        val mediaMetadata = metadataBuilder.build()

        // Playback properties are built only when a uri exists.
        val mediaItem = MediaItem.Builder()
            .setMediaId(resId)
            .setUri(uri)
            .setMediaMetadata(mediaMetadata)
            .build()

        return mediaItem
    }

    /** The media item that plays mediaFile for zenModeBean; the same as buildMediaItem. */
    fun createMediaItem(mediaFile: File?, zenModeBean: ZenModeInfoDO): MediaItem =
        buildMediaItem(mediaFile, zenModeBean)

    fun downloadTemporaryPicture(settingId: String, backgroundUrl: String?) {
        // A null URL does nothing.
        if (backgroundUrl != null) {
            val repository = ZenModeRepository.getInstance()
            val fileName = settingId + "_temp.jpg"
            // Saved as settingId plus _temp.jpg (for example 42_temp.jpg) wherever the repository
            // places files; FileOutputStream replaces any existing file of that name.
            val output = repository.getFile(fileName)
            try {
                // Runs on the calling thread and blocks until the whole stream is copied in 8 KB
                // chunks; use closes both streams even when a step throws.
                URL(backgroundUrl).openStream().use { `in` ->
                    FileOutputStream(output).use { fileOutput ->
                        val buffer = ByteArray(8192)
                        var bytesRead: Int
                        while (`in`.read(buffer).also { bytesRead = it } != -1) {
                            fileOutput.write(buffer, 0, bytesRead)
                        }
                        fileOutput.flush()
                    }
                }

                LogUtil2.logLazy(TAG, {
                    "downloadTemporaryPicture: success, uri = " +
                        backgroundUrl + ", file = " + output.absolutePath
                })
            } catch (e: Exception) {
                // Any failure while opening, reading or writing is logged and not rethrown, so the
                // caller gets no result either way.
                LogUtil2.logError(TAG, "downloadTemporaryPicture: failed to download image from $backgroundUrl", e)
            }
        }
    }
}
