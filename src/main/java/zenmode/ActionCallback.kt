package zenmode

import java.util.function.BiConsumer

/**
 * Completion callback of a future: hands the result and the failure (null on success) to
 * [callback]. [kind] tags the use; callers pass 1, the completion of a service start.
 */
class ActionCallback(
    private val callback: (Any?, Any?) -> Any?,
    val kind: Int,
) : BiConsumer<Any?, Throwable?> {
    override fun accept(result: Any?, error: Throwable?) {
        callback(result, error)
    }
}
