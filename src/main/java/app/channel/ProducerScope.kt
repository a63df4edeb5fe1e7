/*
 * Scope given to a producer block: a coroutine scope that can also send.
 */
package app.channel

import kotlinx.coroutines.CoroutineScope

interface ProducerScope<in E> : CoroutineScope, ChannelSender<E>
