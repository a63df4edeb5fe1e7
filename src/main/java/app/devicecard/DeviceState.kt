/*
 * Holds a mutable snapshot of one device's name, address, connection, call and screen flags,
 * carried as Bluetooth event data.
 */
package app.devicecard

import com.oplus.melody.common.data.BtEventData

data class DeviceState(
    var name: String,
    var address: String,
    var isMultiConnectionOpened: Boolean,
    var isAnotherDeviceAutoSwitchLinkOn: Boolean,
    var isInBusy: Boolean,
    var isInCalling: Boolean,
    var isScreenOn: Boolean,
    var isSupportDistributionBleBroadcast: Boolean,
    var isDeviceConnectedAnyWay: Boolean
) : BtEventData()
