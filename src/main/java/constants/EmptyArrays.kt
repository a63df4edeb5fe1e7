/*
 * Shares one empty IntArray so callers avoid allocating new ones.
 */
package constants

object EmptyArrays {
    @JvmField
    val EMPTY_INTS: IntArray = intArrayOf()
}
