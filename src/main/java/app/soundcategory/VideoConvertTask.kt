/*
 * A Supplier whose whatId picks one of several unrelated jobs: log text for a play click or a
 * packed zip, a description of check items, a cached zen-mode audio result, or copying a picked
 * media file for a custom dress. Arguments arrive untyped and are cast per case, so each whatId
 * needs its own argument types in source, context and param. Case 5 copies the picked Uri into the
 * custom dress directory and records it on the view model. For videos, it also tries to remux a
 * video-only copy and returns that copy when it is non-empty. Unknown whatIds, including 2, return
 * null.
 */
package app.soundcategory

import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.net.Uri
import app.devicecard.CommonLogSupplier
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.checkitem.CheckCategoryFactory
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressViewModel
import com.oplus.melody.ui.component.detail.dress.custom.MimeTypeParser
import java.io.File
import java.io.IOException
import java.nio.ByteBuffer
import java.util.function.Supplier

internal class VideoConvertTask(private val source: Any?, private val context: Any?, private val param: Any?, private val whatId: Int) : Supplier<Any?> {

    /**
     * Swaps the first two arguments: here context comes first and source is typed as a String.
     */
    constructor(context: Any?, source: String?, param: Comparable<*>?, whatId: Int) : this(source, context, param, whatId)

    public override fun get(): Any? {
        when (this.whatId) {
            0 -> {
                // Either category may be null, in which case its resId is written as null in the
                // message.
                return ("handlePlayItem: currentMediaId=" + (source as String?) + ", currentCategory.resId=" + (context as SoundCategory?)?.resId + ", clickedCategory.resId=" + (param as SoundCategory?)?.resId)
            }

            1 -> {
                return CheckCategoryFactory.describeItems(source as String?, context as String?, param as List<*>?)
            }

            3 -> {
                val zenModeInfoDO = context as ZenModeInfoDO
                val file = param as File
                // Calls compute on the repository's audioCache, keyed by the audio's SHA-256. The
                // remapping function is built from the given file, and the Boolean it leaves for
                // that key is returned.
                return (source as ZenModeRepository2).audioCache.compute(
                    zenModeInfoDO.audioSha256,
                    gamesound2.DispatchFunction(4, file) as java.util.function.BiFunction<String, Boolean?, Boolean?>
                ) as kotlin.Boolean?
            }

            4 -> {
                // Converting the array to a list makes the message print each file's path rather
                // than an array identity string.
                val files = (param as Array<File>).toList()
                val zipFile = source as String
                val path = context as String
                return "completeToPackFilesZip ok, zip files, zipFile: " + zipFile + ", path: " + path + ", files: " + files
            }

            5 -> {
                var voiceFile: File?
                val model = context as CustomDressViewModel
                // The previously selected file is deleted before the new copy replaces it on the
                // model, so the old copy does not stay on disk.
                val oldFile = model.selectedFile
                if (oldFile?.exists() == true) {
                    oldFile.delete()
                }
                val path = source as String
                val extension = MimeTypeParser.extensionOf(path)
                val timeMillis = System.currentTimeMillis()
                // The name is custom_dress_album, then the current millis, then whatever
                // extensionOf returns, with no separator added. The timestamp keeps names distinct
                // between picks.
                voiceFile = File(CustomDressViewModel.customDressDir(), "custom_dress_album$timeMillis$extension")
                val contentResolver = AppContext.context.contentResolver
                // The Uri's content is copied into the new file before the file is set as the
                // model's selection.
                FileUtils.copyStreamToFile(voiceFile, contentResolver.openInputStream(param as Uri))
                model.selectedFile = voiceFile
                // Only paths whose category is video get their audio stripped. Other media return
                // the plain copy.
                if ("video" == MimeTypeParser.categoryOf(path)) {
                    val noAudioVideoFile =
                        File(CustomDressViewModel.customDressDir(), "custom_dress_no_audio.mp4")
                    // Any earlier no-audio output is deleted so that a stale file cannot pass the
                    // non-empty check after conversion.
                    if (noAudioVideoFile.exists()) {
                        noAudioVideoFile.delete()
                    }
                    // Copy only the video track into a file without audio
                    var converted = false
                    // Rotation stays 0 unless the video track declares one. It is later given to
                    // the muxer as its orientation hint.
                    var rotation = 0
                    var extractor: MediaExtractor? = null
                    var muxer: MediaMuxer? = null
                    try {
                        extractor = MediaExtractor()
                        extractor.setDataSource(voiceFile.absolutePath)
                        val trackCount = extractor.trackCount
                        var existAudio = false
                        var videoTrackIndex = -1
                        var videoFormat: MediaFormat? = null
                        var i = 0
                        // Every track is scanned. If there are several video tracks, the format
                        // and index of the last one are kept.
                        while (i < trackCount) {
                            val trackFormat = extractor.getTrackFormat(i)
                            val mime = trackFormat.getString(MediaFormat.KEY_MIME)
                            if (LogUtil2.isDebugEnabled()) {
                                LogUtil2.debug("VideoUtils", "convertNoAudioVideo i:$i mime:$mime")
                            }
                            if (mime != null) {
                                if (mime.startsWith("audio/")) {
                                    existAudio = true
                                }
                                if (mime.startsWith("video/")) {
                                    if (trackFormat.containsKey(MediaFormat.KEY_ROTATION)) {
                                        rotation = trackFormat.getInteger(MediaFormat.KEY_ROTATION)
                                        if (LogUtil2.isDebugEnabled()) {
                                            LogUtil2.debug("VideoUtils", "convertNoAudioVideo rotation:$rotation")
                                        }
                                    }
                                    videoFormat = trackFormat
                                    videoTrackIndex = i
                                }
                            }
                            i++
                        }
                        // With no audio to strip, no video track or no declared maximum sample
                        // size, converted stays false and the full copy is returned.
                        if (!existAudio || videoFormat == null || !videoFormat.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)) {
                            LogUtil2.error("VideoUtils", "convertNoAudioVideo error existAudio:$existAudio videoFormat==null:${videoFormat == null}")
                            LogUtil2.debug("VideoUtils", "convertNoAudioVideo release")
                            // No muxer exists on this path, so only the extractor is released.
                            // Control then falls through, and the full copy is returned.
                            extractor.release()
                        }else{
                            // Output format 0 is MediaMuxer's MPEG-4 container, which matches the
                            // .mp4 file name.
                            muxer = MediaMuxer(noAudioVideoFile.absolutePath, 0)
                            // The read buffer is sized to the track's declared maximum sample
                            // size. That is why a format without KEY_MAX_INPUT_SIZE is rejected
                            // above.
                            val maxInputSize = videoFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE)
                            // Selecting only the video track makes readSampleData return video
                            // samples alone, which is how the audio is dropped.
                            extractor.selectTrack(videoTrackIndex)
                            val trackIndex = muxer.addTrack(videoFormat)
                            // MediaMuxer accepts an orientation hint only before start, so this
                            // call has to come before muxer.start.
                            muxer.setOrientationHint(rotation)
                            muxer.start()
                            val bufferInfo = MediaCodec.BufferInfo()
                            val inputBuffer = ByteBuffer.allocate(maxInputSize)
                            while (true) {
                                // readSampleData returns -1 at the end of the stream. A zero-size
                                // read also ends the loop.
                                val sampleSize = extractor.readSampleData(inputBuffer, 0)
                                if (sampleSize <= 0) {
                                    break
                                }
                                bufferInfo.offset = 0
                                bufferInfo.size = sampleSize
                                // Sample flags and the presentation time are copied so that key
                                // frames and timing carry over into the new container.
                                bufferInfo.flags = extractor.sampleFlags
                                bufferInfo.presentationTimeUs = extractor.sampleTime
                                muxer.writeSampleData(trackIndex, inputBuffer, bufferInfo)
                                extractor.advance()
                            }
                            // stop finalizes the container. converted becomes true only after both
                            // objects are released without an exception.
                            muxer.stop()
                            LogUtil2.debug("VideoUtils", "convertNoAudioVideo release")
                            extractor.release()
                            muxer.release()
                            converted = true
                        }
                    } catch (e: IOException) {
                        LogUtil2.logException("VideoUtils", "convertNoAudioVideo", e)
                        LogUtil2.debug("VideoUtils", "convertNoAudioVideo release")
                        extractor?.release()
                        muxer?.release()
                    } catch (th: Throwable) {
                        // Any other error releases whatever was created and is rethrown to the
                        // caller.
                        LogUtil2.debug("VideoUtils", "convertNoAudioVideo release")
                        extractor?.release()
                        muxer?.release()
                        throw th
                    }
                    // The result switches to the stripped file only when muxing finished and wrote
                    // bytes. model.selectedFile still points at the full copy; only the returned
                    // file changes.
                    if (converted && noAudioVideoFile.exists() && noAudioVideoFile.length() > 0) {
                        voiceFile = noAudioVideoFile
                    }
                    // Logs the conversion result lazily under the view model's tag.
                    LogUtil2.debugLazy(
                        "CustomDressViewModel",
                        CommonLogSupplier(
                            converted,
                            noAudioVideoFile,
                            13
                        )
                    )
                }
            return voiceFile
            }

            else -> return null
        }
    }
}
