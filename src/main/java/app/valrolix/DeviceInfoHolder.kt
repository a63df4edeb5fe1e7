package app.valrolix

import com.oplus.melody.model.repository.earphone.EarphoneDTO

/** The address, product id, name and colour of a connected earphone, taken when it connects. */
class DeviceInfoHolder(dto: EarphoneDTO) {
    val address: String? = dto.macAddress
    val productId: String? = dto.productId
    val deviceName: String? = dto.name
    val productColor: Int = dto.colorId

    override fun toString(): String = "DeviceInfoHolder(address=$address, productId=$productId, productColor=$productColor)"
}
