/*
 * An immutable group of dress items as DressGroupDiffCallback and the group adapter compare and
 * show it.
 */
package app.dress

import com.oplus.melody.ui.component.detail.dress.PersonalSeriesVO

data class PersonalDressGroup(
    val groupId: Int,
    val priority: Int,
    val dressList: List<PersonalDressItem2>,
    val series: PersonalSeriesVO?
)
