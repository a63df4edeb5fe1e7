package timer

import android.os.SystemClock

/**
 * Keeps the time of the last activity a running check reported; [refresh] marks it as now.
 */
class ActivityTimer private constructor() {
    @Volatile
    var lastActiveTime: Long = 0L
        private set

    fun refresh() {
        lastActiveTime = SystemClock.elapsedRealtime()
    }

    companion object {
        private val INSTANCE = ActivityTimer()

        @JvmStatic
        fun getInstance(): ActivityTimer = INSTANCE
    }
}
