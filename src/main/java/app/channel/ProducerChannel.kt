/*
 * Coroutine that owns a channel. A cancelled or failed producer closes the channel with the cause,
 * and normal completion closes it with none. A cause that cannot close the channel and is not
 * handled goes to the context's exception handler.
 */
package app.channel

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.handleCoroutineException

class ProducerChannel<E>(parentContext: CoroutineContext, channel: BufferConfig<E>
      ) : ChannelBase<E>(parentContext, channel), ProducerScope<E> {

    override fun onCancelledWithCause(cause: Throwable, handled: Boolean) {
        if (channel.close(cause, false) || handled) return
        handleCoroutineException(context, cause)
    }

    override fun onReceiveResult(result: Unit) {
        channel.close(null, false)
    }
}
