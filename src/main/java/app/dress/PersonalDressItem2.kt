/*
 * Mutable data holder for one dress entry, extending BtEventData, carrying display, tone,
 * apply-state and underlying repository data fields.
 */
package app.dress

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO

open class PersonalDressItem2: BtEventData() {

    /**当前卡下是否安装多层卡 */
    var isDressItemCategory = false

    /**当前卡是否是多层卡的主卡*/
    var isCurrentTopic = false

    /**多层卡的排序*/
    var priority: Long = 0

    /**多层卡下当前面板的耳壳的标题*/
    var title: String? = null

    /**当前面板的耳壳是否一直在生效*/
    var earHasTone = false

    /**当前面板的耳壳是否是深色*/
    var isCurrentTone= false

    /**当前面板应用状态是应用还是取消应用*/
    var applyingTheme: String? = null
    var imgUrl: String? = null
    var themeId: String? = null
    var tags: List<String?>? = null

    /**
     * Both default to true, so an item counts as supporting these until set otherwise.
     */
    var supportTone: Boolean = true
    var supportPop: Boolean = true

    /**
     * Raw repository data for this item; null until assigned.
     */
    var dressData: PersonalDressDTO.PersonalDressData? = null
}
