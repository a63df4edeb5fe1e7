package app.settings.agreement

import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.db.MelodyEquipmentEntity
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO
import com.oplus.melody.model.repository.personaldress.carousel.EquipmentCarouselDTO

/**
 * 设备主题配置数据类
 */

data class EquipmentThemeConfig(
    val equipment: MelodyEquipmentEntity,
    val popThemeId: String,
    val sha256Map: Map<String, String>,
    val hearingEnhancementList: List<HearingEnhancementEntity>,

    val carouselDressList: List<CarouselDressDTO>? = null,
    val equipmentCarousel: EquipmentCarouselDTO? = null
) : BtEventData()
