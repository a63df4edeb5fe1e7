/*
 * Waiter whose cancellation hook throws NullPointerException for any segment and index.
 */
package app.channel

import kotlinx.coroutines.Waiter
import kotlinx.coroutines.internal.Segment

class UnsupportedHandler<E> : Waiter {
	override fun invokeOnCancellation(segment: Segment<*>, index: Int) {
		throw NullPointerException()
	}
}
