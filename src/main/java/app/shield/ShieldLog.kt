package app.shield

import android.util.Log

/**
 * Log of the signed-key check, under the "AppPlatform.Shield" tag. Debug lines are written only
 * when that tag is loggable at debug level.
 */
object ShieldLog {
    private const val TAG = "AppPlatform.Shield"

    @JvmField
    var debugEnabled: Boolean = Log.isLoggable(TAG, Log.DEBUG)

    @JvmStatic
    fun error(message: String) {
        Log.e(TAG, message)
    }
}
