package gamesoundlog

import com.oplus.melody.common.data.WhitelistConfigDTO
import gamesound.DeviceState
import java.util.function.Supplier

/**
 * Log text for one game sound entry matched against the foreground app, built only when the line
 * is logged.
 */
class MatchMessage(
    private val device: DeviceState,
    private val sound: WhitelistConfigDTO.GameSound,
    private val matched: Boolean
) : Supplier<String> {
    override fun get(): String =
        "doGameSoundChanged: address=" + device.address + ", type=" + sound.type +
            ", packageName=" + sound.packageName + ", matched=" + matched
}
