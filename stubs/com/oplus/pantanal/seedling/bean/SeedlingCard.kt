// Stand-in for the seedling card SDK's SeedlingCard (vendor SDK, not served): identifies one card instance.
package com.oplus.pantanal.seedling.bean

data class SeedlingCard(
    val cardId: Int,
    val cardIndex: Int,
) {
    /** Unique key of this card instance: card id and index. */
    fun getCardUniqueKey(): String = "$cardId&$cardIndex"
}
