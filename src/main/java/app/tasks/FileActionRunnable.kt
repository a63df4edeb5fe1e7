package app.tasks

import android.media.MediaScannerConnection
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import java.io.File

/**
 * File steps run later, by kind: 18 (a packed log archive has been written) has the media store
 * scan [file] so the archive shows among the downloads under [fileName].
 */
class FileActionRunnable(private val kind: Int, private val file: File, private val fileName: String) : Runnable {
    override fun run() {
        when (kind) {
            18 -> {
                // An archive that is gone (e.g. the write failed) is not scanned.
                if (!file.exists()) {
                    LogUtil2.warn("CollectLogsUtils", "packFilesZip, file not found: $fileName")
                    return
                }
                LogUtil2.info("CollectLogsUtils", "packFilesZip, scan file: $fileName")
                MediaScannerConnection.scanFile(AppContext.context, arrayOf(file.absolutePath), null, null)
            }
        }
    }
}
