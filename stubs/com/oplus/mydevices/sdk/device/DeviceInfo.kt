// Stand-in for the device-card SDK's DeviceInfo (vendor SDK, not served): what the app reports about one device.
package com.oplus.mydevices.sdk.device

data class DeviceInfo(
    var deviceId: String?,
    var macAddress: String?,
    var modelId: String?,
    var name: String?,
    var type: DeviceType?,
    var deviceSecondaryType: Int?,
    var connection: Connection?,
    var batteryInfoList: List<BatteryInfo>?,
    var useState: UseState?,
    var isSelected: Boolean,
    var priority: Int,
    var summary: String?,
    var feature: Int,
    var updateTime: Long,
    var cardType: Int,
    var iconUrl: String?,
    var videoUrl: String?,
    var batteryState: Int,
    var lastUseTime: Long,
    var extras: List<IntentExtra>?,
    var deviceSbOptions: List<*>?,
    var linkageVersion: Int,
    var autoSwitch: Boolean,
    var mConnectState: ConnectState?,
    var deviceGroup: String?,
    var deviceTag: String?,
    var rssi: Int,
    var thumbnailUrl: String?,
    var capsuleDescription: String?,
    var sortIndex: Int,
    var mConnectTime: Long,
    var supportRelated: Boolean,
    var supportObveTo: Boolean,
    var relatedInfo: String? = null,
    var available: Boolean,
    var actionMenus: List<ActionMenu>?,
    var batteryValues: List<Int>?,
) {
    var mDeviceIcon: Int = 0
    var mAuthority: String? = null
    var shortcuts: List<ShortcutMenu>? = null
    var switchMenuList: List<SwitchMenu>? = null

    /** Mutable fields that build a [DeviceInfo]. */
    class Builder {
        var id: String? = null
        var address: String? = null
        var modelId: String? = null
        var name: String? = null
        var deviceType: DeviceType? = null
        var deviceSecondaryType: Int? = null
        var connection: Connection? = null
        var connectState: ConnectState? = null
        val batteryInfos: MutableList<BatteryInfo> = ArrayList()
        val batteryValues: MutableList<Int> = ArrayList()
        var useState: UseState? = null
        var summary: String? = null
        var supportFeature: Int = 0
        var cardType: Int = 0
        var imageUri: String? = null
        var videoUri: String? = null
        var extras: List<IntentExtra>? = ArrayList()
        var linkageVersion: Int = 0
        var supportRelated: Boolean = false
        var supportObveTo: Boolean = false
        var available: Boolean = false
        var actionMenus: List<ActionMenu>? = null
    }
}
