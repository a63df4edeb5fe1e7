package app.runtime

import app.hearing2.SessionCallbacks
import com.heytap.health.rpc.RpcClient
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Creates named threads. [kind] selects the variant:
 *  - 0: named thread with maximum priority
 *  - 1: plain named thread
 *  - otherwise: RPC sender thread, numbered from the sender's counter
 */
class ThreadNameFactory(
    val kind: Int,
    /** Thread name, or the RPC sender for the numbered variant. */
    val payload: Any
) : ThreadFactory {

    override fun newThread(runnable: Runnable): Thread = when (kind) {
        0 -> Thread(runnable, payload as String).apply {
            priority = Thread.MAX_PRIORITY
        }
        1 -> Thread(runnable, payload as String)
        else -> {
            // A payload whose type does not match kind makes the cast throw ClassCastException
            // here.
            val sender = payload as RpcClient
            // getAndIncrement gives each thread its own number, so successive sender threads get
            // distinct names even when created concurrently.
            val name = SessionCallbacks.concatWithInt((sender.idGenerator as AtomicInteger).getAndIncrement(), "RpcSend@")
            Thread(runnable, name)
        }
    }
}
