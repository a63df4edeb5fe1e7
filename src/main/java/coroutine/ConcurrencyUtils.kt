package coroutine

import app.misc.Symbol

@JvmField
val closedMarker = Symbol(14, "CLOSED")

/**
 * Zero or negative values throw IllegalArgumentException.
 */
fun checkParallelism(parallelism: Int) {
    require(parallelism >= 1) { "Expected positive parallelism level, but got $parallelism" }
}

/**
 * Walks forward from [start] to the first not-removed segment with an id of at least [id],
 * appending segments made by [create] where the list ends. Returns [closedMarker] if the list is closed.
 */
fun <S : Segment<S>> findSegment(start: S, id: Long, create: (Long, S) -> S): Any? {
    var segment = start
    while (segment.id < id || segment.isRemoved) {
        val next = ListNode.nextUpdater.get(segment)
        if (next === closedMarker) return closedMarker
        @Suppress("UNCHECKED_CAST")
        var nextSegment = next as S?
        if (nextSegment == null) {
            // add the next node; if another thread linked one first, re-read it
            nextSegment = create(segment.id + 1, segment)
            var linked = false
            do {
                if (ListNode.nextUpdater.compareAndSet(segment, null, nextSegment)) {
                    // The segment was removed while its successor was missing. Now that it is no
                    // longer last, remove() can unlink it.
                    if (segment.isRemoved) segment.remove()
                    linked = true
                    break
                }
            } while (ListNode.nextUpdater.get(segment) == null)
            // Another thread linked a successor first. The node made here is dropped, and the loop
            // re-reads next from the same segment.
            if (!linked) continue
        }
        segment = nextSegment
    }
    return segment
}
