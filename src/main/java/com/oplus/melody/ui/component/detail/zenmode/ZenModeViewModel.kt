package com.oplus.melody.ui.component.detail.zenmode

import android.os.Bundle
import androidx.lifecycle.ViewModel
import com.oplus.melody.common.util.JsonUtils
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

    /**
     * Takes the device and the resources from a zen mode page's arguments: device_mac_info,
     * product_id, product_color, device_name and resZipConfig (JSON; missing or unparsable leaves
     * resourceConfig null).
     */
    fun readArguments(arguments: Bundle) {
        resourceConfig = JsonUtils.parseDataObject(ResourceConfig::class.java, arguments.getString("resZipConfig")) as ResourceConfig?
        deviceMacInfo = arguments.getString("device_mac_info")
        productId = arguments.getString("product_id")
        productColor = arguments.getString("product_color")
        deviceName = arguments.getString("device_name")
    }
}
