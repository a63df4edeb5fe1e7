/*
 * Base for continuations bound to an empty context. Construction throws IllegalArgumentException
 * when a completion carries any other context, and subclasses cannot override the context.
 */
package coroutines.impl

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

abstract class RestrictedContinuationImpl(completion: Continuation<Any?>?) : ContinuationBase(completion) {

    init {
        if (completion != null) {
            if (completion.context != EmptyCoroutineContext) {
                throw IllegalArgumentException("Coroutines with restricted suspension must have EmptyCoroutineContext".toString())
            }
        }
    }

    final override val context: CoroutineContext
        get() {
            return EmptyCoroutineContext
        }
}
