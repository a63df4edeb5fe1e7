/*
 * Receive side of a channel: iterate over its elements or cancel it with an optional cause.
 */
package app.channel

import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ChannelIterator

interface ChannelIterable<out E> {
    operator fun iterator(): ChannelIterator<E>

    fun cancel(cause: CancellationException?)
}
