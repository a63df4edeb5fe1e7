package com.oplus.melody.ui.component.detail.firmwareversion

import app.devicecard4.WhitelistRepository
import com.oplus.melody.model.repository.earphone.DeviceVersionDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO

/**
 * The earphone's firmware versions as the version screens show them: its whitelist type (a single
 * earphone, type S, shows its headset versions), whether it talks over SPP, and its version lists.
 * A data class, so an unchanged earphone is not delivered again.
 */
data class FirmwareVersionVO(
    val earphoneType: String?,
    val isSpp: Boolean,
    private val deviceVersions: List<DeviceVersionDTO>?,
    private val headsetVersions: List<DeviceVersionDTO>?
) {
    /** The earphone's type comes from its whitelist config; its versions from the earphone itself. */
    constructor(earphone: EarphoneDTO) : this(
        WhitelistRepository.getInstance().matchConfig(earphone.productId, earphone.name)?.type,
        earphone.isSupportSpp,
        earphone.deviceVersionList,
        // The earphone reports one version list; it serves as the headset list too.
        earphone.deviceVersionList
    )

    fun getDeviceVersionList(): List<DeviceVersionDTO>? = deviceVersions

    fun getHeadsetVersionList(): List<DeviceVersionDTO>? = headsetVersions
}
