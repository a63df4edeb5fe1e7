package com.oplus.melody.ui.component.detail.zenmode

import androidx.lifecycle.ViewModel
import com.oplus.melody.model.repository.zenmode.ResourceConfig

/**
 * The zen mode pages' device: its address, product and colour, and the resource config (guide
 * video, control source) of the product.
 */
class ZenModeViewModel : ViewModel() {
    /** The device address; the pages call it by several names. */
    var deviceMacInfo: String? = null

    var deviceMac: String?
        get() = deviceMacInfo
        set(value) {
            deviceMacInfo = value
        }

    var macAddress: String?
        get() = deviceMacInfo
        set(value) {
            deviceMacInfo = value
        }

    var productId: String? = null
    var productColor: String? = null
    var deviceName: String? = null
    var resourceConfig: ResourceConfig? = null
}
