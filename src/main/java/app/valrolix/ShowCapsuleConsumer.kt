/*
 * Keeps one earphone's capsule values until accept is given an EarphoneService, then builds a
 * single CapsuleInfo2 from them and sets it on that service.
 */
package app.valrolix

import app.devicecard2.CapsuleInfo2
import app.devicecard2.ConnectionState
import app.devicecard2.DisplayType
import app.devicecard2.EarphoneService
import com.oplus.melody.btsdk.api.data.BatteryInfo
import java.util.function.Consumer

/** Hands the connected earphone's capsule (images, title, status line, batteries) to the earphone service to show. */
class ShowCapsuleConsumer(
    private val address: String?,
    private val imageUri: String?,
    private val videoUri: String?,
    private val deviceName: String?,
    private val statusDesc: String?,
    private val batteries: List<*>?
) : Consumer<EarphoneService> {
    override fun accept(service: EarphoneService) {
        // The state is always CONNECTED and the display always CAPSULE; a null address becomes an
        // empty string, a null battery list an empty list, and elements that are not BatteryInfo
        // are dropped, so [info, 3] gives [info].
        service.setCapsuleInfo(
            CapsuleInfo2(
                ConnectionState.CONNECTED,
                DisplayType.CAPSULE,
                address.orEmpty(),
                imageUri,
                videoUri,
                deviceName,
                statusDesc,
                batteries?.filterIsInstance<BatteryInfo>() ?: listOf()
            )
        )
    }
}
