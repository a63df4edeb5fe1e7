/*
 * Carries one capsule's connection state, display type, address, media, text and battery levels as
 * Bluetooth event data.
 */
package app.devicecard2

import com.oplus.melody.btsdk.api.data.BatteryInfo
import com.oplus.melody.common.data.BtEventData
import java.util.concurrent.TimeUnit

data class CapsuleInfo2(
    val capsuleType: ConnectionState,
    val capsuleShowType: DisplayType,
    val address: String,
    val imageUri: String?,
    val videoUri: String?,
    val title: String?,
    val subTitle: String?,
    val batteryList: List<BatteryInfo> = listOf(),
): BtEventData() {
    /**
     * Deadline set five seconds after construction, measured on the System.nanoTime clock.
     */
    val showNanos = TimeUnit.SECONDS.toNanos(5) + System.nanoTime()

}
