package androidx.room

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext

/**
 * Marks a coroutine context as running inside a transaction started by TransactionStartRunnable and records the
 * dispatcher of the thread that holds the transaction, so that nested work stays on it.
 * (Room keeps its own element of this kind internal.)
 */
class TransactionDispatcherElement(
    val transactionDispatcher: ContinuationInterceptor
) : AbstractCoroutineContextElement(Key) {
    companion object Key : CoroutineContext.Key<TransactionDispatcherElement>
}
