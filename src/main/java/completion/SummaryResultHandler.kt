/*
 * Completion handler for a summary-state future: kind 2 is handled, and any other kind throws on
 * the first completion.
 */
package completion

import app.events2.AccessibilitySummaryHelper
import com.oplus.melody.common.util.LogUtil2
import java.util.function.BiConsumer

/**
 * Kind 2: hands a read summary state to [callback]; a failed read is only logged.
 */
class SummaryResultHandler(
    private val helper: AccessibilitySummaryHelper,
    private val callback: (Any?) -> Any?,
    private val kind: Int
) : BiConsumer<Any?, Throwable?> {
    override fun accept(result: Any?, error: Throwable?) {
        when (kind) {
            2 -> {
                // A null result is treated like a failure, so the callback never receives null;
                // the log records the helper's connection flag.
                if (error != null || result == null) {
                    LogUtil2.w("AISummaryHelper", "summary state not read, connected=" + helper.connected + ", error=" + error)
                    return
                }
                callback(result)
            }
            else -> throw IllegalArgumentException("SummaryResultHandler kind $kind")
        }
    }
}
