/*
 * Holds a coroutine context, an index counter and two arrays of equal length, one of values and
 * one of suspended continuations.
 */
package coroutine

import kotlin.coroutines.CoroutineContext
import lc.p0_2

/**
 * Fixed-size slot arrays bound to a [context].
 */
class BufferState(size: Int, @JvmField val context: CoroutineContext) {

    @JvmField
    var index: Int = 0
    @JvmField
    val slots: Array<Any?> = arrayOfNulls<Any>(size)
    @JvmField
    val suspended: Array<p0_2<Any?>?> = arrayOfNulls<p0_2<Any?>>(size)
}
