/*
 * Mode 0 orders groups by priority, highest first; any other mode sorts ranked entries by key
 * ascending. Example: priorities 2 and 9 put 9 first.
 */
package carousel.dress.ui

import ranking.RankedItems

class SortComparator(val mode: Int) : Comparator<Any?> {

    override fun compare(a: Any?, b: Any?): Int {
        if (mode != 0) {
            return compareValues((a as RankedItems.Entry).key, (b as RankedItems.Entry).key)
        }
        return compareValues(
            (b as CarouselDressSelectGroup).priority,
            (a as CarouselDressSelectGroup).priority
        )
    }
}
