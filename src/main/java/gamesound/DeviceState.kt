/*
 * Copies an earphone's address from one device info, plus whether its connect state is 2 and
 * whether it has capability 1059.
 */
package gamesound

import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.model.repository.earphone.EarphoneUtils

class DeviceState(deviceInfo: DeviceInfo) : BtEventData() {
    val address: String? = deviceInfo.getDeviceAddress()
    val connected: Boolean = deviceInfo.getDeviceConnectState() == 2
    val hasCapability: Boolean =
        EarphoneUtils.hasCapability(1059, deviceInfo.getCapability())
}
