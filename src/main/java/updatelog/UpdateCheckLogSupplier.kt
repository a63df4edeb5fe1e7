package updatelog

import java.util.function.Supplier
import kotlin.jvm.internal.Ref

/**
 * The log line of an app update check: whether any bonded device reported an update.
 */
class UpdateCheckLogSupplier(val hasUpdate: Ref.BooleanRef, val kind: Int) : Supplier<Any?> {
    override fun get(): Any? = "checkAndShowNotification, hasUpdate: ${hasUpdate.element}"
}
