package app.melody.settings

import com.oplus.melody.model.db.HearingEnhancementEntity

/**
 * Orders list elements for a settings list, picked by kind. Kind 5: hearing enhancement records,
 * newest first (by creation time); records created at the same time keep their order.
 */
class ElementOrderComparator(val kind: Int) : Comparator<Any?> {
    override fun compare(o1: Any?, o2: Any?): Int {
        return when (kind) {
            5 -> (o2 as HearingEnhancementEntity).createTime.compareTo((o1 as HearingEnhancementEntity).createTime)
            else -> throw IllegalArgumentException("ElementOrderComparator kind $kind")
        }
    }
}
