/*
 * Receives a resume value, or the index of a cancellation.
 */
package coroutine

import lc.T_2

interface ContinuationCallback {

    fun resume(value: T_2.d_2)

    fun cancel(index: Int)
}
