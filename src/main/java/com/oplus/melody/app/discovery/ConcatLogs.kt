package com.oplus.melody.app.discovery

import com.oplus.melody.common.util.LogUtil2
import java.util.function.Supplier

/**
 * Logs a message made of a fixed prefix and one value under a tag; the text is only built when
 * that level is logged.
 */
object ConcatLogs {
    @JvmStatic
    fun log(prefix: String, value: Any?, tag: String) {
        LogUtil2.info(tag, Supplier { prefix + value })
    }

    @JvmStatic
    fun debug(prefix: String, value: Any?, tag: String) {
        LogUtil2.debug(tag, Supplier { prefix + value })
    }
}
