package futures

import com.oplus.melody.common.util.LogUtil2
import java.util.function.Function

/**
 * Logs the failure of a future and gives null in place of its result; [kind] names the work that
 * failed (7: loading the device sync data).
 */
class ExceptionLogFunction(val kind: Int) : Function<Throwable, Void?> {
    override fun apply(error: Throwable): Void? {
        val tag = when (kind) {
            7 -> "DeviceSyncRepository"
            else -> "ExceptionLogFunction"
        }
        LogUtil2.warnException(tag, "future failed, kind=$kind", error)
        return null
    }
}
