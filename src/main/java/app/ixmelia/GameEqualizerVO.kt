/*
 * Reduces a DeviceInfo to the three values the observer checks: the address, whether the connect
 * state equals 2, and support for capability 1056.
 */
package app.ixmelia

import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneUtils

class GameEqualizerVO(deviceInfo: DeviceInfo) : BtEventData() {
    val address = deviceInfo.deviceAddress

    val connected: Boolean = deviceInfo.deviceConnectState == 2

    val hasCapability: Boolean = EarphoneUtils.isCapabilitySupported(1056, deviceInfo.capability)
}
