/*
 * Builds a per-call-site value from two untyped values and a flag, chosen in get() by type. Type 0
 * forwards the three values to AutoFirmwareUpdateItem.updateState and returns its result
 * unchanged. Types 1 to 5, and every other value, build log text. The text reports derived facts
 * rather than the objects themselves: whether values are null, list sizes, buffer counts, a view's
 * hash code, a future's completion, or file names. The secondary constructors either reorder their
 * arguments or fix the type to 5 for zipped files or to 3 for received data, so callers of those
 * forms cannot pick another branch. Each branch casts first and second to the types it expects,
 * and a mismatch throws ClassCastException.
 */
package app.firmware.upgrade

import collectlogs.CollectLogsCache
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import com.oplus.melody.ui.widget.MelodyVideoAnimationView
import java.io.File
import java.io.Serializable
import java.util.ArrayList
import java.util.concurrent.CompletableFuture
import java.util.function.Supplier
import kotlin.jvm.internal.Ref

// Builds a log message from two values and a flag; the message is picked by type.
class MessageSupplier(
    val type: Int,
    val first: Any?,
    val second: Any?,
    val flag: Boolean
) : Supplier<Any?> {

    /**
     * Only reorders the arguments; the type is still given by the caller.
     */
    constructor(first: Serializable?, flag: Boolean, second: Serializable?, type: Int) : this(type, first, second, flag)

    /**
     * Fixes type 5: first is the zip target and second is the array of files zipped.
     */
    constructor(flag: Boolean, second: Array<File>, first: String) : this(5, first, second, flag)

    /**
     * Fixes type 3: first is the received chunk and second is the cache it goes into.
     */
    constructor(first: ByteArray, second: CollectLogsCache, flag: Boolean) : this(3, first, second, flag)

    override fun get(): Any? {
        when (this.type) {
            0 -> {
                // Both casts are nullable, so null values reach updateState unchanged.
                return AutoFirmwareUpdateItem.updateState(
                    this.first as String?,
                    this.second as String?,
                    this.flag
                )
            }
            1 -> {
                var targetClsNull = false
                // A null first is reported as true instead of throwing, because the cast is
                // nullable.
                val targetCls = this.first as Class<*>?
                if (targetCls == null) {
                    targetClsNull = true
                }
                var pendingIntentNull = false
                // second must be a non-null Ref.ObjectRef, and only whether its element is null is
                // reported. For example, a null class, flag false and a set element give
                // "targetCls==null:true jumpCleanGuide:false notifyPendingIntent==null:false".
                val objectRef = this.second as Ref.ObjectRef<*>
                if (objectRef.element == null) {
                    pendingIntentNull = true
                }
                val sb = StringBuilder("targetCls==null:")
                sb.append(targetClsNull)
                sb.append(" jumpCleanGuide:")
                sb.append(this.flag)
                sb.append(" notifyPendingIntent==null:")
                sb.append(pendingIntentNull)
                return sb.toString()
            }
            2 -> {
                // Only the list's size is logged. For example, id "t7", flag true and 4 entries
                // give "setThemeSelected: themeId=t7, selected=true, listSize=4".
                val themeList = this.second as ArrayList<*>
                val size = themeList.size
                val themeId = this.first as String?
                return "setThemeSelected: themeId=" + themeId + ", selected=" + this.flag + ", listSize=" + size
            }
            3 -> {
                val length = (this.first as ByteArray).size
                val collectLogsCache = this.second as CollectLogsCache
                // The flag picks the secondary buffer when true and the primary buffer when false,
                // and its count is reported as currLen. It is also printed again as isInfo.
                val currentLength = (if (this.flag) collectLogsCache.secondaryBuffer else collectLogsCache.primaryBuffer).count
                val totalLength = collectLogsCache.totalLength
                return "receiveData, dataLen: " + length + ", currLen: " + currentLength + ", totalLen: " + totalLength + ", isInfo: " + this.flag
            }
            4 -> {
                val customDressActivity = this.first as CustomDressActivity
                val mVideoView: MelodyVideoAnimationView? = customDressActivity.mVideoView
                var currVideoPlayer: Int? = null
                // The view is identified only by its hash code, and a missing view prints "null".
                if (mVideoView != null) {
                    currVideoPlayer = mVideoView.hashCode()
                }
                // A null future prints "preFuture:null"; otherwise its isDone value is printed.
                val preFuture = this.second as CompletableFuture<*>?
                val future: Boolean? =
                    if (preFuture == null) {
                        null
                    } else {
                        preFuture.isDone
                    }
                val isEdit = this.flag
                return "updateVideoPlayMode isEdit:" + isEdit + " mVideoView:" + currVideoPlayer + " preFuture:" + future
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val files = this.second as Array<File>
                // Names are collected in array order, and an empty array prints "[]". For example,
                // a.log and b.log zipped to "out.zip" with success true give "zipFiles
                // success=true [a.log, b.log] to out.zip".
                val fileNames = ArrayList<String>(files.size)
                val fileCount = files.size
                var i = 0
                while (i < fileCount) {
                    val file = files[i]
                    i = i + 1
                    val fileName = file.getName()
                    fileNames.add(fileName)
                }
                val success = this.flag
                val zipTarget = this.first as String?
                return "zipFiles success=" + success + " " + fileNames + " to " + zipTarget
            }
            else -> {
                // Covers every type outside 0 to 5, and first and second must be Int or null. For
                // example, flag true, 48000 and 2 give "enterDecodeMode startDecodeResult = true,
                // sampleRate: 48000, channelCount:2".
                return "enterDecodeMode startDecodeResult = " + this.flag + ", sampleRate: " + (this.first as Int?) +
                    ", channelCount:" + (this.second as Int?)
            }
        }
    }
}
