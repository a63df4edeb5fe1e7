package sdksort

import com.oplus.mydevices.sdk.device.BatteryInfo

/**
 * Orders a device card's battery values. Kind 0: lowest level first, so the card's first value is
 * the one that runs out first.
 */
class BatteryInfoOrderComparator(private val kind: Int) : Comparator<BatteryInfo> {
    override fun compare(a: BatteryInfo, b: BatteryInfo): Int = when (kind) {
        0 -> a.value.compareTo(b.value)
        else -> throw IllegalArgumentException("kind $kind")
    }
}
