/*
 * Bluetooth event payload holding an address, connection flag, type and capability flag.
 */
package app.detail2

import com.oplus.melody.common.data.BtEventData

data class DeviceConnectionInfo(
    val address: String,
    val connected: Boolean,
    val type: Int = 0,
    val hasCapability: Boolean = false
) : BtEventData()
