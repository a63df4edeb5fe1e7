package guide

import app.util.SharedUtils
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.model.repository.earphone.EarphoneDTO

/**
 * The product and color of the device whose guide pages are shown.
 */
class SessionData(
    /** The product id as the upper-case hex text that the resource names use. */
    val productId: String?,
    val productColor: Int
) {
    constructor(deviceInfo: DeviceInfo) : this(SharedUtils.intToBase64Upper(deviceInfo.getProductId()), deviceInfo.getColorId())

    /** The guide of the earphone the page shows: its product and color. */
    constructor(earphone: EarphoneDTO) : this(earphone.productId, earphone.colorId)
}
