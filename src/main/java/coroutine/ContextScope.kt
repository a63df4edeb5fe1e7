package coroutine

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

/**
 * Scope that holds the given coroutine context.
 */
class ContextScope(context: CoroutineContext) : CoroutineScope {
    /**
     * The context passed in is returned unchanged; nothing is added or replaced.
     */
    override val coroutineContext: CoroutineContext = context

    override fun toString(): String = "CoroutineScope(coroutineContext=$coroutineContext)"
}
