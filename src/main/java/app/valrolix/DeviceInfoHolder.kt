package app.valrolix

import com.oplus.melody.model.repository.earphone.EarphoneDTO

/**
 * The address, product id, name, colour and SPP connection state (1 connecting, 2 connected,
 * 3 disconnected) of an earphone, taken from its EarphoneDTO.
 */
class DeviceInfoHolder(dto: EarphoneDTO) {
    val address: String? = dto.macAddress
    val productId: String? = dto.productId
    val deviceName: String? = dto.name
    val productColor: Int = dto.colorId
    val sppConnectionState: Int = dto.connectionState

    override fun toString(): String = "DeviceInfoHolder(address=$address, productId=$productId, productColor=$productColor, sppConnectionState=$sppConnectionState)"
}
