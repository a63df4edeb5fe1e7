package app.resource

import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.common.data.BtEventData

/**
 * 掉落检测推送对象
 *
 * @param address 蓝牙设备地址
 * @param productId 产品id
 * @param deviceName 设备名称
 * @param drop 掉落状态
 */
class DropDetectionState(
    val address: String,
    val productId: Int,
    val deviceName: String,
    val drop: Boolean,
) : BtEventData() {

    /**
     * Drop is true when any status entry needs a safe-removal reminder; a null status list gives
     * false.
     */
    constructor(deviceInfo: DeviceInfo) : this(
        address = deviceInfo.deviceAddress,
        productId = deviceInfo.productId,
        deviceName = deviceInfo.deviceName,
        drop = deviceInfo.statusInfo?.any { it.isNeedSafeRemind } ?: false,
    )
}
