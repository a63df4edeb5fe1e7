/*
 * Routes a continuation through the ContinuationInterceptor found in its context. The wrapped form
 * is built once, on first request, and cached. On release it is handed back to that interceptor.
 * The one-argument constructor copies the context from the completion.
 */
package coroutines.impl

import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

abstract class BaseContinuationImpl(completion: Continuation<Any?>?, private val _context: CoroutineContext?) : ContinuationBase(completion) {
    @Transient
    private var intercepted: Continuation<Any?>? = null

    constructor(completion: Continuation<Any?>?) : this(completion, if (completion != null) completion.context else null) {
    }

    /**
     * When nothing is cached, the interceptor wraps this. Without an interceptor, this itself is
     * cached and returned.
     */
    fun intercepted(): Continuation<Any?> {
        val interceptContinuation: Continuation<Any?>
        val continuation = intercepted
        if (continuation != null) {
            return continuation
        }
        val dispatcher = context[ContinuationInterceptor]
        if (dispatcher != null) {
            interceptContinuation = dispatcher.interceptContinuation(this)
        } else {
            interceptContinuation = this
        }
        intercepted = interceptContinuation
        return interceptContinuation
    }

    override val context: CoroutineContext
        get() {
            val context = _context
            // This throws when no context was supplied, as with a null completion in the
            // one-argument constructor.
            return context!!
        }

    override fun releaseIntercepted() {
        val continuation = intercepted
        if (continuation != null && continuation !== this) {
            context[ContinuationInterceptor]!!.releaseInterceptedContinuation(continuation)
        }
        // The completed marker replaces the cache, so a later intercepted() call returns the
        // marker rather than wrapping again.
        this.intercepted = CompletedContinuation.INSTANCE as Continuation<Any?>
    }
}
