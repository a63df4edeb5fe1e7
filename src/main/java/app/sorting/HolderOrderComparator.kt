package app.sorting

import carousel.dress.ui.ThemeInfo

/**
 * Orders the theme items within one series group of a carousel dress selection list, picked by
 * kind. Kind 3: highest dress priority first, as in the base group; items without dress data count
 * as priority 0 and equal priorities keep the series order.
 */
class HolderOrderComparator(val kind: Int) : Comparator<ThemeInfo> {
    override fun compare(a: ThemeInfo, b: ThemeInfo): Int {
        return when (kind) {
            3 -> compareValues(b.dressData?.priority ?: 0, a.dressData?.priority ?: 0)
            else -> throw IllegalArgumentException("HolderOrderComparator kind $kind")
        }
    }
}
