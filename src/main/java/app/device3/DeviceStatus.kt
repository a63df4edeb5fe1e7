/*
 * Holds one snapshot of a device's identity, battery levels and charging flags for left, right and
 * case, and optional noise mode entries; the battery fragments treat a level of zero or below as
 * absent.
 */
package app.device3

import com.oplus.melody.common.data.BtEventData

class DeviceStatus(
    val address: String,
    val name: String,
    val type: String,
    val imgUri: String,
    val leftBattery: Int,
    val leftCharging: Boolean,
    val rightBattery: Int,
    val rightCharging: Boolean,
    val boxBattery: Int,
    val boxCharging: Boolean,
    val noiseReduction: NoiseModeItem? = null,
    val noiseTransparent: NoiseModeItem? = null,
    val noiseClose: NoiseModeItem? = null,
    val noiseAdaptive: NoiseModeItem? = null,
    val noiseEnabled: Boolean,
    val connected: Boolean,
) : BtEventData()
