package app.melody.dispatch

/**
 * What the long press volume screen shows for one earphone: its connection state (2 is connected)
 * and the long press volume switch status (1 is on).
 */
data class LongPressVolumeState(
    val connectionState: Int,
    val status: Int
)
