package com.oplus.melody.model.repository.personaldress.carousel

/**
 * A carousel of personal dresses for one product and color: its name, carousel type and the
 * themes it rotates through (none when the stored list is missing).
 */
class CarouselDressDTO(
    val carouselId: Int,
    val productId: String?,
    val colorId: Int,
    val name: String?,
    val carouselType: Int,
    themeIdList: List<String>?
) {
    val themeIdList: List<String> = themeIdList ?: emptyList()

    override fun toString(): String =
        "CarouselDressDTO(carouselId=$carouselId, productId=$productId, colorId=$colorId, name=$name, " +
            "carouselType=$carouselType, themeIdList=$themeIdList)"
}
