/*
 * Tells DiffUtil how dress groups compare. Identity is groupId. Content covers priority, series
 * and each item's theme and current flags. A payload is produced only when the current flags alone
 * changed, so the adapter can refresh just the nested list.
 */
package app.dress

import androidx.recyclerview.widget.DiffUtil

class DressGroupDiffCallback : DiffUtil.ItemCallback<PersonalDressGroup>() {

    public override fun areContentsTheSame(
        personalDressGroup: PersonalDressGroup,
        personalDressGroup2: PersonalDressGroup
    ): Boolean {
        // Checking the sizes first keeps the index loop below from reading past the end of the
        // shorter list.
        if (personalDressGroup.priority != personalDressGroup2.priority || personalDressGroup.series != personalDressGroup2.series || personalDressGroup.dressList.size != personalDressGroup2.dressList.size) {
            return false
        }
        val list = personalDressGroup.dressList
        val otherList = personalDressGroup2.dressList
        for (i in list.indices) {
            val item = list[i]
            val otherItem = otherList[i]
            // Only themeId and the two current flags are compared; other item fields changing does
            // not count as a content change.
            if (item.themeId != otherItem.themeId || item.isCurrentTopic != otherItem.isCurrentTopic || item.isCurrentTone != otherItem.isCurrentTone) {
                return false
            }
        }
        return true
    }


    public override fun areItemsTheSame(
        personalDressGroup: PersonalDressGroup,
        personalDressGroup2: PersonalDressGroup
    ): Boolean {
        return personalDressGroup.groupId == personalDressGroup2.groupId
    }


    public override fun getChangePayload(
        personalDressGroup: PersonalDressGroup,
        personalDressGroup2: PersonalDressGroup
    ): Any? {
        // Returning null makes RecyclerView rebind the whole group rather than take the partial
        // path.
        if (personalDressGroup.dressList.size != personalDressGroup2.dressList.size) {
            return null
        }
        val list = personalDressGroup.dressList
        val otherList = personalDressGroup2.dressList
        for (i in list.indices) {
            val item = list[i]
            val otherItem = otherList[i]
            // This is reached only after areContentsTheSame returned false. If only a themeId
            // differs, no flag differs and null is returned, so the group is rebound in full.
            if (item.isCurrentTopic != otherItem.isCurrentTopic || item.isCurrentTone != otherItem.isCurrentTone) {
                return "dressListCurrentChanged"
            }
        }
        return null
    }
}
