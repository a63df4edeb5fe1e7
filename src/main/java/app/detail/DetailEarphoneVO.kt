/*
 * Holds an immutable snapshot of an earphone's address, product id, color id and nullable name,
 * built directly or copied from an EarphoneDTO.
 */
package app.detail

import com.oplus.melody.model.repository.earphone.EarphoneDTO

data class DetailEarphoneVO(
    @JvmField val macAddress: String,
    @JvmField val productId: String,
    @JvmField val colorId: Int,
    @JvmField val name: String?
) {
    constructor(earphone: EarphoneDTO) : this(
        macAddress = earphone.macAddress,
        productId = earphone.productId,
        colorId = earphone.colorId,
        name = earphone.name
    )
}
