package seedling

import app.devicecard4.WhitelistRepository
import com.oplus.melody.btsdk.api.data.BatteryInfo
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.common.data.BtEventData

/**
 * Device snapshot that HeadsetObserver turns into a BatteryWidgetState.
 */
data class SeedlingHeadsetState(
    val mAddress: String? = null,
    val mName: String? = null,
    val mType: String? = null,
    val mConnected: Boolean = false,
    val mBattery: List<BatteryInfo>? = null,
    val mHeadsetActive: Boolean = false,
    val mA2dpActive: Boolean = false,
) : BtEventData() {
    /**
     * Maps DeviceInfo field by field; the type is the whitelist type of the device's product ("N"
     * for a neckband). States whose address is null are dropped by the observer.
     */
    constructor(deviceInfo: DeviceInfo) : this(
        mAddress = deviceInfo.deviceAddress,
        mName = deviceInfo.deviceName,
        mType = WhitelistRepository.getInstance().getConfigById(deviceInfo.productId, deviceInfo.deviceName)?.type,
        mConnected = deviceInfo.isConnected,
        mBattery = deviceInfo.batteryInfo,
        mHeadsetActive = deviceInfo.isHeadsetActive,
        mA2dpActive = deviceInfo.isA2dpActive,
    )
}
