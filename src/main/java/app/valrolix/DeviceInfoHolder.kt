package app.valrolix

import com.oplus.melody.model.repository.earphone.EarphoneDTO

/** The address and product id of a connected earphone, taken when it connects. */
class DeviceInfoHolder(dto: EarphoneDTO) {
    val address: String? = dto.macAddress
    val productId: String? = dto.productId

    override fun toString(): String = "DeviceInfoHolder(address=$address, productId=$productId)"
}
