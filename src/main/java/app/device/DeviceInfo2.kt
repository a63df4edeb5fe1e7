package app.device

import com.oplus.melody.model.repository.earphone.DeviceVersionDTO

/**
 * The earphone as the firmware and settings screens follow it: its address, product, name,
 * whether it is connected and whether it checks for firmware by itself. A data class, so an
 * unchanged earphone is not delivered again.
 */
data class DeviceInfo2(
    val macAddress: String?,
    val productId: String?,
    val name: String?,
    private val connected: Boolean,
    private val otaAutoCheckOn: Boolean,
    /** The earphone's type code; the firmware screen reads its versions by it. */
    val earphoneType: String? = null,
    /** True when the earphone talks over SPP; its versions are then in [deviceVersionList]. */
    val isSpp: Boolean = false,
    val deviceVersionList: List<DeviceVersionDTO>? = null,
    val headsetVersionList: List<DeviceVersionDTO>? = null,
    private val versionReceived: Boolean = false,
    private val autoOTASwitchUnknown: Boolean = false
) {
    fun isConnected(): Boolean = connected

    fun isOtaAutoCheckOn(): Boolean = otaAutoCheckOn

    /** Whether the earphone has reported its firmware versions yet. */
    fun isVersionReceived(): Boolean = versionReceived

    /** Whether the earphone has not yet reported the state of its automatic update switch. */
    fun isAutoOTASwitchUnknown(): Boolean = autoOTASwitchUnknown
}
