package app.sorting

import carousel.dress.ui.ThemeInfo

/**
 * Orders the theme items of a carousel dress selection list, picked by kind. Kind 1: the base
 * group, highest dress priority first; items without dress data count as priority 0. Equal
 * priorities keep their order.
 */
class HolderComparator(val kind: Int) : Comparator<ThemeInfo> {
    override fun compare(a: ThemeInfo, b: ThemeInfo): Int {
        return when (kind) {
            1 -> compareValues(b.dressData?.priority ?: 0, a.dressData?.priority ?: 0)
            else -> throw IllegalArgumentException("HolderComparator kind $kind")
        }
    }
}
