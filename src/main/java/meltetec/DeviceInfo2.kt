/*
 * Carries one device's account, identity, product and media URIs as a BtEventData; only the two
 * URIs can be reassigned.
 */
package meltetec

import com.oplus.melody.common.data.BtEventData

data class DeviceInfo2(
    val ssoid: String?,
    val accountKey: String?,
    val mDeviceId: String?,
    val deviceName: String?,
    val mac: String?,
    val productId: String?,
    val colorId: String?,
    val serverDeviceId: String?,
    var boxImageUri: String?,
    var capsuleVideoUri: String?
) : BtEventData()
