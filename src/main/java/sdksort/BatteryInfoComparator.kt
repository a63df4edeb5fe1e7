package sdksort

import com.oplus.mydevices.sdk.device.BatteryInfo

/**
 * Orders a device card's batteries. Kind 0: by battery type, in the order the type declares
 * (single, left, right, box).
 */
class BatteryInfoComparator(private val kind: Int) : Comparator<BatteryInfo> {
    override fun compare(a: BatteryInfo, b: BatteryInfo): Int = when (kind) {
        0 -> compareValues(a.batteryType?.ordinal, b.batteryType?.ordinal)
        else -> throw IllegalArgumentException("kind $kind")
    }
}
