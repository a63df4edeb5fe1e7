/*
 * Holds one selectable dress group: its themes, its ordering priority and an optional series.
 */
package carousel.dress.ui

import com.oplus.melody.ui.component.detail.dress.PersonalSeriesVO

data class CarouselDressSelectGroup(
    val groupId: Int,
    val priority: Int,
    @JvmField val dressList: List<ThemeInfo>,
    val series: PersonalSeriesVO?
)
