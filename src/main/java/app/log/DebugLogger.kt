package app.log

import com.oplus.melody.common.util.LogUtil2

/** Writes a message to the debug log under a tag. */
object DebugLogger {
    @JvmStatic
    fun log(tag: String, message: String) {
        LogUtil2.debug(tag, message)
    }
}
