package action

import java.util.function.BiConsumer

/**
 * Completion of a device command future: kind 16 hands the result and the failure, as they come,
 * to the two-argument callback in [target].
 */
class ConnectStateTask(val kind: Int, val target: Any?) : BiConsumer<Any?, Any?> {
    override fun accept(result: Any?, failure: Any?) {
        @Suppress("UNCHECKED_CAST")
        (target as Function2<Any?, Any?, Any?>).invoke(result, failure)
    }
}
