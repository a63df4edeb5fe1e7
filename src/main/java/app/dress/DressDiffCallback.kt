/*
 * Tells ListAdapter how to diff PersonalDressItem2 lists: themeId decides identity, the displayed
 * fields and tags decide content, and a change in the current-topic or current-tone flags is
 * reported with a named payload.
 */
package app.dress

import androidx.recyclerview.widget.DiffUtil

class DressDiffCallback : DiffUtil.ItemCallback<PersonalDressItem2>() {
    override fun areItemsTheSame(oldItem: PersonalDressItem2, newItem: PersonalDressItem2): Boolean {
        oldItem as PersonalDressItem2
        newItem as PersonalDressItem2
        return oldItem.themeId == newItem.themeId
    }

    override fun areContentsTheSame(oldItem: PersonalDressItem2, newItem: PersonalDressItem2): Boolean {
        val dressItemOld = oldItem as PersonalDressItem2
        val dressItemNew = newItem as PersonalDressItem2
        // Any differing scalar field ends the check early; tags are compared only when all of
        // these match.
        if ((dressItemOld.title != dressItemNew.title) ||
            (dressItemOld.imgUrl != dressItemNew.imgUrl) ||
            (dressItemOld.supportPop != dressItemNew.supportPop) ||
            (dressItemOld.supportTone != dressItemNew.supportTone) ||
            (dressItemOld.isCurrentTopic != dressItemNew.isCurrentTopic) ||
            (dressItemOld.isCurrentTone != dressItemNew.isCurrentTone)
        ) {
            return false
        }
        // The same list reference, including both null, counts as equal; otherwise null on one
        // side or a size mismatch differs, and elements are compared in order, so [a, b] and [b,
        // a] differ.
        if (dressItemOld.tags !== dressItemNew.tags) {
            val tagsOld = dressItemOld.tags
            val tagsNew = dressItemNew.tags
            if (tagsOld == null || tagsNew == null || tagsOld.size != tagsNew.size) {
                return false
            }
            val size = tagsOld.size
            for (i in 0 until size) {
                if (tagsOld[i] != tagsNew[i]) {
                    return false
                }
            }
        }
        return true
    }

    override fun getChangePayload(oldItem: PersonalDressItem2, newItem: PersonalDressItem2): Any? {
        oldItem as PersonalDressItem2
        newItem as PersonalDressItem2
        // "isCurrentChanged" is returned whenever either flag differs, even if other fields
        // changed too, letting the adapter rebind just the selection state; null means no payload.
        return if ((oldItem.isCurrentTopic != newItem.isCurrentTopic) ||
            (oldItem.isCurrentTone != newItem.isCurrentTone)
        ) "isCurrentChanged" else null
    }
}
