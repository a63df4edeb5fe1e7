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
     * Takes the same values in another order, for Serializable arguments.
     */
    constructor(first: Serializable?, flag: Boolean, second: Serializable?, type: Int) : this(type, first, second, flag)

    /**
     * Fixes type 5, with the zip target as first and the file array as second.
     */
    constructor(flag: Boolean, second: Array<File>, first: String) : this(5, first, second, flag)

    /**
     * Fixes type 3, with the received bytes as first and the cache as second.
     */
    constructor(first: ByteArray, second: CollectLogsCache, flag: Boolean) : this(3, first, second, flag)

    /**
     * Each branch casts first and second to what its type expects, so a mismatch throws
     * ClassCastException. Type 0 returns whatever updateState returns; the other types build
     * strings.
     */
    override fun get(): Any? {
        when (this.type) {
            0 -> {
                return AutoFirmwareUpdateItem.updateState(
                    this.first as String?,
                    this.second as String?,
                    this.flag
                )
            }
            1 -> {
                var z = false
                val targetCls = this.first as Class<*>?
                if (targetCls == null) {
                    z = true
                }
                var z2 = false
                // For type 1, second must be a non-null ObjectRef; only its element is tested for
                // null.
                val objectRef = this.second as Ref.ObjectRef<*>
                if (objectRef.element == null) {
                    z2 = true
                }
                val sb = StringBuilder("targetCls==null:")
                sb.append(z)
                sb.append(" jumpCleanGuide:")
                sb.append(this.flag)
                sb.append(" notifyPendingIntent==null:")
                sb.append(z2)
                val str = sb.toString()
                return str
            }
            2 -> {
                val themeList = this.second as ArrayList<*>
                val size = themeList.size
                val themeId = this.first as String?
                val str2 = "setThemeSelected: themeId=" + themeId + ", selected=" + this.flag + ", listSize=" + size
                return str2
            }
            3 -> {
                // For type 3, first must be a non-null ByteArray.
                val length = (this.first as ByteArray).size
                val collectLogsCache = this.second as CollectLogsCache
                val currentLength = (if (this.flag) collectLogsCache.secondaryBuffer else collectLogsCache.primaryBuffer).count
                val totalLength = collectLogsCache.totalLength
                val str3 = "receiveData, dataLen: " + length + ", currLen: " + currentLength + ", totalLen: " + totalLength + ", isInfo: " + this.flag
                return str3
            }
            4 -> {
                val customDressActivity = this.first as CustomDressActivity
                val mVideoView: MelodyVideoAnimationView? = customDressActivity.mVideoView
                var currVideoPlayer: Int? = null
                if (mVideoView != null) {
                    // The log shows the view's hash code, or null when no view is set.
                    currVideoPlayer = mVideoView.hashCode()
                }
                val preFuture = this.second as CompletableFuture<*>?
                val future: Boolean? =
                    if (preFuture == null) {
                        null
                    } else {
                        // This is null when there is no previous future; otherwise it shows
                        // whether that future has finished.
                        preFuture.isDone
                    }
                val z3 = this.flag
                val str4 = "updateVideoPlayMode isEdit:" + z3 + " mVideoView:" + currVideoPlayer + " preFuture:" + future
                return str4
            }
            5 -> {
                @Suppress("UNCHECKED_CAST")
                val files = this.second as Array<File>
                // Only file names are logged, not paths, e.g. "[a.log, b.log] to out.zip".
                val arrayList = ArrayList<String>(files.size)
                val length3 = files.size
                var i = 0
                while (i < length3) {
                    val file = files[i]
                    i = i + 1
                    val fileName = file.getName()
                    arrayList.add(fileName)
                }
                val flag2 = this.flag
                val str5 = this.first as String?
                val str6 = "zipFiles success=" + flag2 + " " + arrayList + " to " + str5
                return str6
            }
            else -> {
                // Any type above 5 lands here and reads first and second as nullable Ints.
                return "enterDecodeMode startDecodeResult = " + this.flag + ", sampleRate: " + (this.first as Int?) +
                    ", channelCount:" + (this.second as Int?)
            }
        }
    }
}
