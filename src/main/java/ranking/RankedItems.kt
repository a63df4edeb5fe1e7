package ranking

/** Items ordered by their key. */
class RankedItems {
    class Entry(val key: Int)
}
