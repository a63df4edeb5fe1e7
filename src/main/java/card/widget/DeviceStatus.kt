/*
 * Holds one device's state as BtEventData: product details, battery and charging flags for left,
 * right and box, and optional noise-control modes.
 */
package card.widget

import com.oplus.melody.common.data.BtEventData

/**
 * Only connected is var, so changing it after creation changes the equals and hashCode results.
 */
data class DeviceStatus(
        val mDeviceId: String,
        val deviceName: String,
        val productId: String,
        val productColor: Int,
        val productType: String,
        val productImageSrc: String,
        val leftBattery: Int,
        val leftCharging: Boolean,
        val rightBattery: Int,
        val rightCharging: Boolean,
        val boxBattery: Int,
        val boxCharging: Boolean,
        val noiseReduction: NoiseControlMode? = null,
        val noiseTransparent: NoiseControlMode? = null,
        val noiseClose: NoiseControlMode? = null,
        val noiseEnabled: Boolean,
        var connected: Boolean) : BtEventData()
