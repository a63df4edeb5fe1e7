package dispatch

import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

/**
 * Deadline of a future, picked by kind. Kind 1 (TimeoutFuture): when the deadline comes before
 * the future completed, it fails with a TimeoutException naming the deadline; a completed future
 * is left as it is.
 */
class TimeoutTask(
    val future: CompletableFuture<*>,
    val timeUnit: TimeUnit,
    val timeout: Long,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            1 -> {
                if (!future.isDone) {
                    future.completeExceptionally(TimeoutException("timeout after $timeout $timeUnit"))
                }
            }
            else -> throw IllegalArgumentException("TimeoutTask kind $kind")
        }
    }
}
