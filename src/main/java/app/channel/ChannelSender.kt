/*
 * Send side of a channel: offer, close subscription, select attempt and closed check.
 */
package app.channel

import kotlin.coroutines.Continuation

interface ChannelSender<in E> {
    fun offer(value: E): Any?

	fun subscribe(handler : CloseHandler)

	fun trySelect(select: Continuation<*>, element: Any?): Any?

	fun isClosed(): Boolean
}
