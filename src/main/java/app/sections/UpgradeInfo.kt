package app.sections

/**
 * One entry of the upgrade information a device reports (DeviceInfo.upgradeInfo), which the
 * upgrade processor keeps for the run and hands to information queries as it is. On the wire an
 * entry is two bytes: the part of the headset (device type), then its upgrade capability.
 */
class UpgradeInfo(val deviceType: Int, val capability: Int) {

    /** Reads the two-byte entry that starts at offset in data. */
    constructor(offset: Int, data: ByteArray) : this(data[offset].toInt() and 255, data[offset + 1].toInt() and 255)

    override fun toString(): String = "UpgradeInfo{deviceType=$deviceType, capability=$capability}"
}
