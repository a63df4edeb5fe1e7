package app.errors

import app.devicecard.NameAndBatteryInfoItem
import com.oplus.melody.common.util.LogUtil2
import java.util.function.Function

/**
 * Failure end of a future chain: logs the error and recovers with null. Kind 11: the name and
 * battery row's load task, which is forgotten so the next load starts afresh.
 */
class FailureFunction(private val kind: Int, private val target: Any?) : Function<Throwable?, Void?> {
    override fun apply(error: Throwable?): Void? {
        when (kind) {
            else -> {
                val item = target as NameAndBatteryInfoItem
                item.loadTask = null
                LogUtil2.error("NameAndBatteryInfoItem", "load failed", error)
            }
        }
        return null
    }
}
