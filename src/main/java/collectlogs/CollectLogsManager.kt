/*
 * Holds one log-collection session as a process-wide singleton and turns received data into files.
 * updateCollectLogs appends incoming chunks to the shared CollectLogsCache buffers and reports
 * progress on every hundredth call. packLogs later writes the secondary buffer to debug_info.txt,
 * zips the temp files and recent oneshot files into the Downloads earbuds folder, and clears both
 * folders when zipping worked. File steps lock EarbudsUtils.LOCK, while primaryBuffer appends lock
 * that buffer, the lock saveToFile also takes. startTime, logType, productId and sessionId feed
 * the progress text and zip name.
 */
package collectlogs

import android.os.Environment
import app.async.ErrorFactory
import app.async.MelodyThreads
import app.async.TimeoutFuture
import app.callbacks3.DispatchRunnable
import app.firmware.upgrade.MessageSupplier
import app.logcollect.TransferState
import app.soundcategory.VideoConvertTask
import app.tasks.FileActionRunnable
import app.time.DateFormatter
import text.StringConcat
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.common.util.LogUtil2
import earbuds.EarbudsUtils
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit

class CollectLogsManager {
    /**
     * Read by CollectLogsFunction for the SPP disconnect and put into the notification's activity
     * intent.
     */
    @JvmField
    var deviceMac: String? = null
    /**
     * Prefix of the zip name; left null, the name begins with the text null.
     */
    @JvmField
    var productId: String? = null
    @JvmField
    var pendingFileName: String? = null
    @JvmField var logType = 255
    @JvmField var finished = false
    /**
     * Epoch milliseconds; the progress text shows (now minus startTime) / 1000 whole seconds.
     */
    var startTime: Long = 0
    var sessionId = "0"
    /**
     * Never reset here, so the hundred-call cadence continues across sessions.
     */
    var updateCount = 0

    constructor() {}

    companion object {
        val instance: CollectLogsManager by lazy { CollectLogsManager() }
    }

    /**
     * Completes future with false on normal return; an unmounted storage or a folder that cannot
     * be made throws from the zip step, and future is then left uncompleted.
     */
    fun packLogs(future: TimeoutFuture<Boolean>) {
        synchronized(EarbudsUtils.LOCK) {
            // 1. 写入 debug_info.txt
            try {
                val buffer = CollectLogsCache.instance.secondaryBuffer
                val length = buffer.count
                // The copy is taken under LOCK and count is reset only after write and flush
                // succeed, so a failed write keeps the data in the buffer.
                val writeFileData = ByteArray(length)
                if (length > 0) {
                    System.arraycopy(buffer.buffer, 0, writeFileData, 0, length)
                }
                if (writeFileData.isNotEmpty()) {
                    val file = File(EarbudsUtils.getDownloadTempPath() + "debug_info.txt")
                    FileOutputStream(file).use { fos ->
                        fos.write(writeFileData)
                        fos.flush()
                        LogUtil2.info("CollectLogsUtils", "writeDebugInfo.write debug info data ok")
                        CollectLogsCache.instance.secondaryBuffer.count = 0
                    }
                }
            } catch (e: Exception) {
                LogUtil2.error("CollectLogsUtils", "writeDebugInfo, write debug info data error: ", e)
            }
        }

        // 2. 收集文件列表
        val tempFiles: Array<File>? = EarbudsUtils.listOrCreateFiles(EarbudsUtils.getDownloadTempPath())?.filterNotNull()?.toTypedArray()
        // A null listing skips zipping, cleanup and the log line; only future.complete runs.
        if (tempFiles != null) {
            // With external storage root R, the zip goes into R/Download/earbuds/, the parent of
            // the temp and oneshot folders.
            val fixedLogDir = File.separator + Environment.DIRECTORY_DOWNLOADS + File.separator + "earbuds" + File.separator
            val fixedLogPath = StringConcat.concat(Environment.getExternalStorageDirectory().toString(), fixedLogDir)
            // For example, productId P1 and sessionId 0 give P1_offline_log_0_ followed by the
            // timestamp and .zip; two packs in the same second share a name.
            val zipFileName = productId + "_offline_log" + "_" + sessionId + "_" +
                    DateFormatter.format(System.currentTimeMillis(), "yyyy-MM-dd-HH-mm-ss") + ".zip"

            // 3. 收集 oneshot/ 下过去2天内修改过的文件
            val oneshotDir = Environment.getExternalStorageDirectory().toString() + File.separator +
                    Environment.DIRECTORY_DOWNLOADS + File.separator + "earbuds/oneshot" + File.separator
            val oneshotFiles: Array<File>? = EarbudsUtils.listOrCreateFiles(oneshotDir)?.filterNotNull()?.toTypedArray()
            var recentOneshotFiles = arrayOf<File>()
            if (oneshotFiles != null && oneshotFiles.isNotEmpty()) {
                // 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms; a file modified exactly at the cutoff
                // is excluded, as the test is strictly greater.
                val twoDaysAgo = System.currentTimeMillis() - 2L * 24 * 60 * 60 * 1000
                recentOneshotFiles = oneshotFiles.filter { it.lastModified() > twoDaysAgo }.toTypedArray()
            }

            // Oneshot files older than two days stay out of the zip but are still deleted below
            // with their folder.
            val activeFiles = if (recentOneshotFiles.isNotEmpty()) {
                tempFiles + recentOneshotFiles
            } else {
                tempFiles
            }
            var zipped = false
            synchronized(EarbudsUtils.LOCK) {
                val state = Environment.getExternalStorageState()
                // Any state other than mounted aborts the whole pack with an exception before the
                // zip.
                if ("mounted" != state) {
                    throw ErrorFactory.create(0, "packFilesZip failed, MEDIA_UNMOUNTED")
                }
                val dir = File(fixedLogPath)
                if (!dir.exists() && !dir.mkdirs()) {
                    throw ErrorFactory.create(0, "packFilesZip failed, folder not create. folderPath: $fixedLogPath")
                }
                try {
                    val zipFile = File(fixedLogPath + zipFileName)
                    LogUtil2.info("CollectLogsUtils", "packFilesZip, folderPath: $fixedLogPath, fileName: $zipFileName")
                    FileOutputStream(zipFile).use { fos ->
                        FileUtils.zipFiles(fos, activeFiles.toList())
                    }
                    // Set before scheduling, so an exception from schedule still counts as zipped
                    // and cleanup still runs.
                    zipped = true
                    // The stream has been closed by use before this; the FileActionRunnable gets
                    // the zip 300 ms later on the scheduler.
                    MelodyThreads.SchedulerHolder.scheduler.schedule(
                        FileActionRunnable(18, zipFile, zipFileName),
                        300L,
                        TimeUnit.MILLISECONDS
                    )
                } catch (e: Exception) {
                    // A zip failure is logged. The temp and oneshot directories below are then
                    // kept.
                    LogUtil2.error("CollectLogsUtils", "packFilesZip, error: ", e)
                }
            }
            // Runs whether or not zipping worked.
            LogUtil2.debug("CollectLogsManager", VideoConvertTask(zipFileName, fixedLogPath, activeFiles, 4))

            // 4. 清理 temp/ 和 oneshot/ 目录
            val tempDir = Environment.getExternalStorageDirectory().toString() + File.separator +
                    Environment.DIRECTORY_DOWNLOADS + File.separator + "earbuds/temp" + File.separator
            // Deletion runs only when the zip step succeeded. Both directories are removed,
            // including the recent oneshot files that were just archived.
            if (zipped) {
                FileUtils.deleteDirectory(File(tempDir))
                FileUtils.deleteDirectory(File(oneshotDir))
            }
        }
        future.complete(false)
    }

    /**
     * Returns true only on each hundredth call before the finish flag, after posting progress; any
     * other call returns false. While totalLength is 0 or less, incoming data is dropped, not
     * queued.
     */
    fun updateCollectLogs(_dataInfo: TransferState?): Boolean {
        val currentDataInfo = _dataInfo

        if (currentDataInfo == null) {
            LogUtil2.warn("CollectLogsManager", "updateCollectLogs, dataInfo is null")
            return false
        }
        if (CollectLogsCache.instance.totalLength <= 0) {
            LogUtil2.warn("CollectLogsManager", "updateCollectLogs, totalLength is 0")
            return false
        }
        if (!currentDataInfo.isCollectFinish) {
            val bArr = currentDataInfo.data
            if (bArr != null) {
                val dataCache = CollectLogsCache.instance
                // Types above 1 go to the secondary buffer, which becomes debug_info.txt; 1, 0 and
                // negatives go to primaryBuffer.
                val isSecondary = currentDataInfo.type > 1
                try {
                    if (isSecondary) {
                        dataCache.secondaryBuffer.append2(bArr.size, bArr)
                    } else {
                        // Under the buffer's lock, as the snapshot that writes and resets it takes.
                        synchronized(dataCache.primaryBuffer) {
                            dataCache.primaryBuffer.append2(bArr.size, bArr)
                        }
                    }
                    LogUtil2.debug("LogsDataCache", MessageSupplier(bArr, dataCache, isSecondary))
                } catch (e: Exception) {
                    LogUtil2.error("LogsDataCache", "receiveData, error: ", e)
                }
            }
            // Counted even when data is null or the append failed, so the cadence follows calls,
            // not bytes.
            updateCount++
            if (updateCount % 100 == 0) {
                val cache = CollectLogsCache.instance
                val bufferSize = cache.primaryBuffer.count
                val totalLen = cache.totalLength
                // Float division avoids integer truncation; for example, 3,000 of 12,000 bytes
                // gives 25. Values above 100 are clamped on the next line.
                val percentage = ((bufferSize * 1.0f / totalLen) * 100).toInt()
                val percentage2 = if (percentage > 100) 100 else percentage
                val typeLabel = EarbudsUtils.getTypeLabel(logType)
                // The replace strips all whitespace, including the newline after the label, and
                // the text is only logged.
                val progressText = "${typeLabel}\n${percentage2}%，${AppContext.context.getString(
                    R.string.melody_common_collect_logs_current_speed,
                    (System.currentTimeMillis() - startTime) / 1000
                )}".replace("\\s".toRegex(), "")
                LogUtil2.warn("CollectLogsManager", "updateCollectLogs, $progressText")
                // Only the clamped percentage is passed on, through the main-thread executor.
                MelodyThreads.MainThread.executor.execute(DispatchRunnable(this, percentage2, 4))
                return true
            }
        }
        return false
    }
}
