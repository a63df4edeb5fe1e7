package androidx.room

import kotlinx.coroutines.CoroutineScope

class TransactionBlock(
    val block: suspend () -> Any?
) : suspend (CoroutineScope) -> Any? {

    override suspend fun invoke(scope: CoroutineScope): Any? {
        // The block runs only in a context carrying a TransactionDispatcherElement.
        if (scope.coroutineContext[TransactionDispatcherElement.Key] == null) {
            throw IllegalStateException("Expected a TransactionElement in the CoroutineContext but none was found.")
        }
        return block()
    }
}
