package app.worker

import android.os.Environment
import app.collectlogs.CollectLogsFragment
import app.runtime.DispatchRunnable
import com.oplus.melody.common.util.ActionRunnable
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.FileUtils
import app.async.MelodyThreads
import java.io.File

/**
 * Background work whose [kind] selects the job (13: delete the named log files of the
 * collect-logs screen, then reload its list and leave selection mode on the main thread).
 */
class WorkerTask(val kind: Int, val data: Any?, val target: Any) : Runnable {

    override fun run() {
        when (kind) {
            13 -> {
                val fragment = target as CollectLogsFragment
                val dir = Environment.getExternalStorageDirectory().toString() + File.separator +
                    Environment.DIRECTORY_DOWNLOADS + File.separator + "earbuds" + File.separator
                for (fileName in data as List<*>) {
                    val file = File(dir + fileName)
                    // A file that is gone already or can't be removed is logged and skipped.
                    if (!file.isFile || !FileUtils.delete(file)) {
                        LogUtil2.warn("CollectLogsFragment", "deleteFiles, failed: $fileName")
                    }
                }
                MelodyThreads.runOnMain {
                    DispatchRunnable(25, fragment).run()
                    if (fragment.isSelectionMode()) {
                        ActionRunnable(15, fragment).run()
                    }
                }
            }
        }
    }
}
