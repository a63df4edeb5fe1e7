package app.melody.settings

import android.util.Log

/**
 * String building for log messages: a prefix followed by a value.
 */
object SettingsValueFunction {

    @JvmStatic
    fun concat(prefix: String?, value: Any?): String = prefix + value

    @JvmStatic
    fun concatBoolean(prefix: String?, value: Boolean): String = prefix + value

    /** prefix, value, then middle, left open for the caller to append the rest. */
    @JvmStatic
    fun concatBoolean(prefix: String?, middle: String?, value: Boolean): StringBuilder =
        newBuilder(prefix, middle, value)

    @JvmStatic
    fun concatBooleanThenString(prefix: String?, middle: String?, value: Boolean): String =
        newBuilder(prefix, middle, value).toString()

    @JvmStatic
    fun newBuilder(prefix: String?, middle: String?, value: Boolean): StringBuilder =
        StringBuilder().append(prefix).append(value).append(middle)

    @JvmStatic
    fun logError(prefix: String?, message: String?, tag: String?) {
        Log.e(tag, prefix + message)
    }

    @JvmStatic
    fun logConcatenated(prefix: String?, value: String?, tag: String?) {
        Log.w(tag, prefix + value)
    }
}
