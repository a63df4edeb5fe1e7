package coroutine

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * Node of a doubly-linked list whose nodes can be [logically removed][isRemoved]
 * before [remove] unlinks them.
 */
abstract class ListNode<N : ListNode<N>>(prev: Segment<*>?) {
    /**
     * Whether this node is logically removed from the list.
     */
    abstract val isRemoved: Boolean

    /**
     * Holds the next node, null at the end of the list, or closedMarker once the list is closed.
     */
    @Volatile
    private var `_next$volatile`: Any? = null

    @Volatile
    private var `_prev$volatile`: Any? = prev

    /**
     * Returns the next node, or `null` if there is none or the list is closed.
     */
    fun getNext(): N? {
        val next = nextUpdater.get(this)
        if (next === closedMarker) return null
        @Suppress("UNCHECKED_CAST")
        return next as N?
    }

    /**
     * Unlinks this node by connecting its closest not-removed neighbours.
     * The last node of the list is never unlinked.
     */
    fun remove() {
        // Keeping the last node linked means findSegment always has a tail to append to.
        if (getNext() == null) return
        while (true) {
            // closest not-removed node on the left, if any
            var prev = prevUpdater.get(this) as ListNode<*>?
            while (prev != null && prev.isRemoved) prev = prevUpdater.get(prev) as ListNode<*>?
            // closest not-removed node on the right, or the last one
            var next: ListNode<*> = getNext()!!
            // Stops at the last node even if that node is removed, because there is nothing
            // further to the right.
            while (next.isRemoved) next = next.getNext() ?: break
            while (true) {
                val current = prevUpdater.get(next)
                // A back link that is already null stays null, so a node whose prev was cleared
                // does not get linked back.
                if (prevUpdater.compareAndSet(next, current, if (current == null) null else prev)) break
            }
            // The left neighbour now skips over every removed node up to next.
            if (prev != null) nextUpdater.set(prev, next)
            // a neighbour got removed meanwhile, link again
            if (next.isRemoved && next.getNext() != null || prev != null && prev.isRemoved) continue
            return
        }
    }

    /**
     * Drops the link to the previous node.
     */
    fun clearPrev() {
        prevUpdater.set(this, null)
    }

    companion object {
        /**
         * The updaters find the fields by name, so renaming either backing field breaks class
         * initialization.
         */
        @JvmField
        val nextUpdater = AtomicReferenceFieldUpdater.newUpdater(ListNode::class.java, Any::class.java, "_next\$volatile")

        @JvmField
        val prevUpdater = AtomicReferenceFieldUpdater.newUpdater(ListNode::class.java, Any::class.java, "_prev\$volatile")
    }
}
