/*
 * Steps from start toward end by step and stops right after yielding end itself.
 */
package kotlin.ranges

import java.util.NoSuchElementException

public class IntRangeIterator(start: Int, val end: Int, val step: Int) : IntIterator() {
    var notDone: Boolean = if (step > 0) start <= end else start >= end
    var next = if (notDone) start else end

    override fun nextInt(): Int {
        val value = next
        // For example, start 1, end 5, step 2 yields 1, 3, 5; when start is already past end,
        // hasNext is false and nextInt throws.
        if (value == end) {
            if (!notDone) throw NoSuchElementException()
            notDone = false
        } else {
            next += step
        }
        return value
    }

    override fun hasNext(): Boolean = notDone
}
