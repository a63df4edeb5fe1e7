package app.tracking

import android.content.Context
import android.util.Log

/** Logs, with debug on, the package and version the tracking SDK runs in. */
class TrackDebugTask(private val context: Context, private val isDebug: Boolean) : Runnable {
    override fun run() {
        if (!isDebug) {
            return
        }
        val packageName = context.packageName
        val versionName = try {
            context.packageManager.getPackageInfo(packageName, 0).versionName
        } catch (e: Exception) {
            null
        }
        Log.d("OplusTrack-OplusTrack", "debug on, packageName:$packageName, versionName:$versionName")
    }
}
