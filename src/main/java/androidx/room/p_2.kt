package androidx.room

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * Runs the transaction on an executor thread and resumes the suspended caller with its result.
 */
class p_2(
    val continuation: CancellableContinuation<Any?>,
    val database: l_2,
    val transactionBlock: q_2
) : Runnable {
    override fun run() {
        try {
            // Removing the caller's interceptor makes runBlocking drive an event loop on this
            // thread. Any failure cancels the caller.
            runBlocking(continuation.context.minusKey(ContinuationInterceptor), a(database, continuation, transactionBlock))
        } catch (throwable: Throwable) {
            continuation.cancel(throwable)
        }
    }

    class a(
        val database: l_2,
        val continuation: CancellableContinuation<Any?>,
        val transactionBlock: q_2
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            val dispatcher = scope.coroutineContext[ContinuationInterceptor]!!
            // Records this loop's dispatcher in A_2 so nested calls in n reuse it.
            val transactionContext = dispatcher + A_2(dispatcher)
            val context = transactionContext + database.i.asContextElement(transactionContext)
            continuation.resume(withContext(context, transactionBlock))
        }
    }
}
