package kotlin.ranges

public class IntRange(start: Int, endInclusive: Int, step: Int) : IntProgression(start, endInclusive, step) {

    /** Checks if the range is empty. */
    override fun isEmpty(): Boolean = first > last

    /**
     * All empty ranges are equal whatever their bounds, e.g. 1..0 equals 5..2.
     */
    override fun equals(other: Any?): Boolean =
        other is IntRange && (isEmpty() && other.isEmpty() ||
            first == other.first && last == other.last)

    /**
     * Every empty range hashes to -1 so that hashCode agrees with equals.
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * first + last)

    override fun toString(): String = "$first..$last"

    public companion object {
        /** An empty range of values of type Int. */
        @JvmField
        public val EMPTY: IntRange = IntRange(1, 0, 1)
    }
}
