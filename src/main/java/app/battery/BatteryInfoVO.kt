package app.battery

import com.oplus.melody.model.repository.earphone.EarphoneDTO

/**
 * The battery levels and charging states of one earphone, taken from its EarphoneDTO for the
 * battery rows of the detail and one-space headers. A null earphone gives an unconnected VO with
 * no level known (-1).
 */
class BatteryInfoVO(earphone: EarphoneDTO?) {
    @JvmField
    val address: String? = earphone?.macAddress

    @JvmField
    val leftBattery: Int = earphone?.leftBattery ?: UNKNOWN

    @JvmField
    val rightBattery: Int = earphone?.rightBattery ?: UNKNOWN

    @JvmField
    val boxBattery: Int = earphone?.boxBattery ?: UNKNOWN

    @JvmField
    val leftCharging: Boolean = earphone?.isLeftCharging ?: false

    @JvmField
    val rightCharging: Boolean = earphone?.isRightCharging ?: false

    @JvmField
    val boxCharging: Boolean = earphone?.isBoxCharging ?: false

    /** Only connection state 2 counts as connected. */
    @JvmField
    val connected: Boolean = earphone != null && earphone.connectionState == 2

    /** True while any part reports a level. */
    fun hasBattery(): Boolean = leftBattery > 0 || rightBattery > 0 || boxBattery > 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BatteryInfoVO) return false
        return address == other.address && leftBattery == other.leftBattery &&
            rightBattery == other.rightBattery && boxBattery == other.boxBattery &&
            leftCharging == other.leftCharging && rightCharging == other.rightCharging &&
            boxCharging == other.boxCharging && connected == other.connected
    }

    override fun hashCode(): Int {
        var result = address?.hashCode() ?: 0
        result = 31 * result + leftBattery
        result = 31 * result + rightBattery
        result = 31 * result + boxBattery
        result = 31 * result + (if (leftCharging) 1 else 0)
        result = 31 * result + (if (rightCharging) 1 else 0)
        result = 31 * result + (if (boxCharging) 1 else 0)
        result = 31 * result + (if (connected) 1 else 0)
        return result
    }

    override fun toString(): String =
        "BatteryInfoVO{left=$leftBattery${if (leftCharging) "+" else ""}, " +
            "right=$rightBattery${if (rightCharging) "+" else ""}, " +
            "box=$boxBattery${if (boxCharging) "+" else ""}, connected=$connected}"

    companion object {
        const val UNKNOWN = -1
    }
}
