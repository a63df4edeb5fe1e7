/*
 * Close callback that ignores the cause and resumes the waiting continuation with Unit.
 */
package app.channel

import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

class CloseHandler(@JvmField val continuation : CancellableContinuation<Unit>) : (Throwable?) -> Unit {
	override fun invoke(cause: Throwable?) = continuation.resume(Unit)
}
