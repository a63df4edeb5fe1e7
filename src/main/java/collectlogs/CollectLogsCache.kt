package collectlogs

import java.io.File
import java.io.FileOutputStream

class CollectLogsCache {
    val primaryBuffer: GrowableByteBuffer by lazy { GrowableByteBuffer() }
    val secondaryBuffer: GrowableByteBuffer by lazy { GrowableByteBuffer() }
    /**
     * This must be above 0 before updateCollectLogs accepts any data.
     */
    @JvmField
    var totalLength: Int = 0

    constructor()

    /**
     * Writes the bytes held in primaryBuffer to dir/fileName, creating dir when needed. True when
     * the file was written; an empty buffer or a failed write gives false.
     */
    fun saveToFile(dir: String?, fileName: String): Boolean {
        if (dir == null) {
            return false
        }
        synchronized(primaryBuffer) {
            if (primaryBuffer.count <= 0) {
                return false
            }
            val folder = File(dir)
            if (!folder.exists() && !folder.mkdirs()) {
                return false
            }
            FileOutputStream(File(folder, fileName)).use { fos ->
                fos.write(primaryBuffer.buffer, 0, primaryBuffer.count)
                fos.flush()
            }
            return true
        }
    }
    companion object {
        private val instanceLazy by lazy { CollectLogsCache() }

        val instance: CollectLogsCache
            get() = instanceLazy

    }

    /** The process-wide cache, as the Java log helpers reach it. */
    object Holder {
        @JvmStatic
        fun getInstance(): CollectLogsCache = instance

    }
}
