package app.performance

import android.app.ActivityManager
import android.content.Context

/**
 * The lowest device tier a visual effect is turned on for. MID_END leaves out low-RAM devices.
 */
enum class PerformanceLevel {
    MID_END;

    fun isMetBy(context: Context): Boolean {
        val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager?
        return manager == null || !manager.isLowRamDevice
    }
}
