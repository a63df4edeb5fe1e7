/*
 * Produces log text on demand from two strings and a type code, with most branches only
 * formatting. Type 2 delegates to CheckCategoryBuilder.buildCategoryLog, and any type without a
 * branch yields the shared-preference message. Type 7 builds no text: it writes the bytes held in
 * the collected-logs buffer to a file, resets the buffer's count and returns Unit.
 */
package app.log

import android.os.Environment
import app.async.ErrorFactory
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.checkitem.CheckCategoryBuilder
import collectlogs.CollectLogsCache
import java.io.File
import java.io.FileOutputStream
import java.util.function.Supplier

internal class DeferredLogMessage(
    private val first: String,
    private val second: String,
    private val type: Int
) : Supplier<Any?> {
    override fun get(): Any? {
        when (type) {
            0 -> return "showLinking linkTitle = $first, linkContent = $second"
            1 -> return "startAutoUpgradeInner download $first for $second"
            2 -> return CheckCategoryBuilder.buildCategoryLog(first, second)
            3 -> return "setPopTheme $first $second"
            4 -> return "$first ignore because SHOWN from $second"
            5 -> return "updateCustomDressData productId:$first colorId:$second"
            6 -> return "toneTheme = $first, popTheme = $second"
            7 -> {
                val folderPath = first
                val fileName = second
                // Snapshot the buffered log bytes, write them to folderPath + fileName, then reset the cache.
                val buffer = CollectLogsCache.instance.primaryBuffer
                // Locking on the buffer, as CollectLogsCache.saveToFile does, keeps concurrent writes from interleaving.
                // The snapshot and the reset are both taken under it, so no bytes fall between them.
                synchronized(buffer) {
                    // count is the number of valid bytes, and only those are copied; with a count
                    // of 0 an empty file is written.
                    val size = buffer.count
                    val bytes = ByteArray(size)
                    if (size > 0) {
                        System.arraycopy(buffer.buffer, 0, bytes, 0, size)
                    }
                    // If storage is unmounted or the folder cannot be made, the exception leaves
                    // get before the reset below, so count keeps its value.
                    if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
                        throw ErrorFactory.create(0, "writeBytesToFile failed, MEDIA_UNMOUNTED")
                    }
                    val folder = File(folderPath)
                    if (!folder.exists() && !folder.mkdirs()) {
                        throw ErrorFactory.create(0, "writeBytesToFile failed, folder not create. folderPath: $folderPath")
                    }
                    try {
                        // The path is joined by plain concatenation, so folderPath must end in a
                        // separator: "/logs/" plus "a.txt" gives "/logs/a.txt", while "/logs"
                        // gives "/logsa.txt".
                        val file = File(folderPath + fileName)
                        LogUtil2.debug("CollectLogsUtils", "writeBytesToFile, folderPath: $folderPath, fileName: $fileName")
                        FileOutputStream(file).use { stream ->
                            stream.write(bytes)
                            stream.flush()
                        }
                    } catch (e: Exception) {
                        // Write errors are logged and not rethrown, so the reset below still runs.
                        LogUtil2.error("CollectLogsUtils", "writeBytesToFile, error: ", e)
                    }
                    val cache = CollectLogsCache.instance
                    // Only count is set to 0, and the backing array is not cleared.
                    cache.primaryBuffer.count = 0
                }
                // Unit is returned because this branch runs for its side effect and produces no
                // message.
                return Unit
            }
            else -> return "onSharedPreferenceChanged $first key=$second"
        }
    }
}
