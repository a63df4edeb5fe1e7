package com.oplus.melody.common.addon

import android.app.ActivityManager
import android.content.Context
import com.oplus.melody.common.util.AppContext

/**
 * Process queries of the activity manager.
 */
object MelodyActivityManager {

    /** Whether a process of that name is among the running app processes the system reports. */
    @JvmStatic
    fun isProcessRunning(processName: String): Boolean {
        val am = AppContext.context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        val processes = am?.runningAppProcesses ?: return false
        return processes.any { it.processName == processName }
    }
}
