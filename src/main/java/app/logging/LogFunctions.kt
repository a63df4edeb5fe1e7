package app.logging

import com.oplus.melody.common.util.LogUtil2

/** Logs prefix joined with value under tag, as a warning. */
fun logConcatenated(prefix: String?, value: String?, tag: String?) {
    LogUtil2.w(tag, prefix + value)
}
