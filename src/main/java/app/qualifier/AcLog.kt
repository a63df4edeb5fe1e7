package app.qualifier

import android.util.Log

/**
 * Qualifier builders, and the log of the account network requests (tag, message) over
 * android.util.Log. Debug lines are written only while debugEnabled is set.
 */
object AcLog {
    @JvmField
    var debugEnabled: Boolean = false

    @JvmStatic
    fun named(name: String): StringQualifier = StringQualifier(name)

    @JvmStatic
    fun qualifier(name: String): StringQualifier = StringQualifier(name)

    @JvmStatic
    fun d(tag: String?, msg: String) {
        if (debugEnabled) {
            Log.d(tag, msg)
        }
    }

    @JvmStatic
    fun debug(tag: String?, msg: String) = d(tag, msg)

    @JvmStatic
    fun i(tag: String?, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun log(tag: String?, msg: String) {
        Log.i(tag, msg)
    }

    @JvmStatic
    fun e(tag: String?, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun error(tag: String?, msg: String) {
        Log.e(tag, msg)
    }

    @JvmStatic
    fun logError(tag: String?, msg: String) {
        Log.e(tag, msg)
    }
}
