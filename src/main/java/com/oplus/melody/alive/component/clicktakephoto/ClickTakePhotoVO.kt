package com.oplus.melody.alive.component.clicktakephoto

import com.oplus.melody.model.repository.earphone.EarphoneDTO

/** The click-to-take-photo part of an earphone's state. */
data class ClickTakePhotoVO(
    val address: String?,
    val connectionState: Int,
    val clickToTakePicStatus: Int
) {
    constructor(earphone: EarphoneDTO) : this(earphone.macAddress, earphone.connectionState, earphone.clickToTakePicStatus)

    /** Connection state 2 is connected. */
    val isConnected: Boolean
        get() = connectionState == 2

    val isOpened: Boolean
        get() = clickToTakePicStatus == 1
}
