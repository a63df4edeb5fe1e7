/*
 * Moves a suspended caller's transaction onto whichever thread executes run. run blocks that
 * thread with runBlocking, and RunInTransaction runs the TransactionBlock on that loop under a
 * context carrying its dispatcher and a transaction id. It then resumes the waiting continuation
 * with the result.
 */
package androidx.room

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class TransactionStartRunnable(
    val continuation: CancellableContinuation<Any?>,
    val database: RoomDatabase,
    val transactionBlock: TransactionBlock
) : Runnable {
    override fun run() {
        try {
            // Removing the caller's interceptor lets runBlocking install its own event loop here.
            // Any throwable, including one from the block, cancels the continuation instead of
            // escaping run.
            runBlocking(continuation.context.minusKey(ContinuationInterceptor), RunInTransaction(database, continuation, transactionBlock))
        } catch (throwable: Throwable) {
            continuation.cancel(throwable)
        }
    }

    class RunInTransaction(
        val database: RoomDatabase,
        val continuation: CancellableContinuation<Any?>,
        val transactionBlock: TransactionBlock
    ) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            val dispatcher = scope.coroutineContext[ContinuationInterceptor]!!
            // Records this loop's dispatcher in a TransactionDispatcherElement so nested calls in n reuse it.
            val transactionElement = TransactionDispatcherElement(dispatcher)
            val transactionContext = dispatcher + transactionElement
            val context = transactionContext + database.suspendingTransactionId.asContextElement(System.identityHashCode(transactionElement))
            continuation.resume(withContext(context, transactionBlock))
        }
    }
}
