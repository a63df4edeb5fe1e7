/*
 * Builds producer coroutines that own a channel, and lets a producer suspend until that channel
 * closes. createChannel turns a capacity code and overflow policy into a buffer config and merges
 * the contexts. It then starts a ProducerChannel running block and returns it as the channel.
 * Inside block, awaitClose2 waits for the close through a CloseHandler and then runs cleanup.
 */
package app.channel

import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.foldCopies
import kotlinx.coroutines.suspendCancellableCoroutine

private const val DEFAULT_CONFLATED_BUFFER_CAPACITY = 1

suspend fun ProducerScope<*>.awaitClose2(block: () -> Unit) {
    // Throws IllegalStateException unless called from the producer's own coroutine, whose Job is
    // this scope.
    check(kotlin.coroutines.coroutineContext[Job] === this) { "awaitClose() can only be invoked from the producer context" }
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            subscribe(CloseHandler(cont))
        }
    } finally {
        // Runs on close and also when the wait is cancelled, so cleanup is not skipped.
        block()
    }
}

fun <T> createChannel(
    scope: CoroutineScope,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow,
    start: CoroutineStart,
    block: suspend ProducerScope<T>.() -> Unit
) : ProducerChannel<T> {
    // Any other capacity is used as given: 5 with DROP_OLDEST gives OverflowBufferConfig(5,
    // DROP_OLDEST), while -1 with SUSPEND becomes a one-slot buffer that drops the oldest element.
    val buffer = when (capacity) {
        // buffered
        -2 -> if (onBufferOverflow == BufferOverflow.SUSPEND) BufferConfig<T>(DEFAULT_CAPACITY) else OverflowBufferConfig<T>(DEFAULT_CONFLATED_BUFFER_CAPACITY, onBufferOverflow)
        // conflated
        -1 -> {
            require(onBufferOverflow == BufferOverflow.SUSPEND) { "CONFLATED capacity cannot be used with non-default onBufferOverflow" }
            OverflowBufferConfig<T>(DEFAULT_CONFLATED_BUFFER_CAPACITY, BufferOverflow.DROP_OLDEST)
        }
        // rendezvous
        0 -> if (onBufferOverflow == BufferOverflow.SUSPEND) BufferConfig<T>(0) else OverflowBufferConfig<T>(DEFAULT_CONFLATED_BUFFER_CAPACITY, onBufferOverflow)
        // unlimited
        Int.MAX_VALUE -> BufferConfig<T>(Int.MAX_VALUE)
        else -> if (onBufferOverflow == BufferOverflow.SUSPEND) BufferConfig<T>(capacity) else OverflowBufferConfig<T>(capacity, onBufferOverflow)
    }
    val combined = foldCopies(scope.coroutineContext, context, true)
    val dispatcher = Dispatchers.Default
    // fall back to the default dispatcher when no interceptor is present
    val newContext = if (combined !== dispatcher && combined[ContinuationInterceptor] == null) combined + dispatcher else combined
    val coroutine = ProducerChannel<T>(newContext, buffer)
    coroutine.start(start, coroutine, block)
    return coroutine
}
