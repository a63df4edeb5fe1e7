package app.logs

import com.oplus.melody.common.util.LogUtil2

/** Finishing a log line that the caller started building. */
object LogTextHelper {
    /** Appends value to the line and logs it under tag. */
    @JvmStatic
    fun appendAndLog(line: StringBuilder, value: Any?, tag: String) {
        LogUtil2.info(tag, line.append(value).toString())
    }
}
