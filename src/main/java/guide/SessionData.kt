package guide

import app.util.SharedUtils
import com.oplus.melody.btsdk.api.data.DeviceInfo

/**
 * The product and color of the device whose guide pages are shown.
 */
class SessionData(deviceInfo: DeviceInfo) {
    /** The product id as the upper-case hex text that the resource names use. */
    val productId: String = SharedUtils.intToBase64Upper(deviceInfo.getProductId())

    val productColor: Int = deviceInfo.getColorId()
}
