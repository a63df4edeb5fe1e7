package com.oplus.melody.model.repository.personaldress.carousel

/**
 * The carousel an earphone (by MAC address) runs and when it started; stored as JSON per address.
 */
class EquipmentCarouselDTO(
    val macAddress: String,
    val carouselId: Int,
    timestamp: Long,
    val carouselType: Int
) {
    val carouselStartTime: Long = timestamp

    override fun toString(): String =
        "EquipmentCarouselDTO(carouselId=$carouselId, carouselStartTime=$carouselStartTime, carouselType=$carouselType)"
}
