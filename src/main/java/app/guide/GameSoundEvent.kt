package app.guide

import com.oplus.melody.common.util.LogUtil2
import java.util.function.Supplier

/**
 * Log text built only when asked: the spatial sound request of a game for a device (address,
 * value, whether it is on), or a Bluetooth profile proxy request (profile, its result, who asked).
 */
class GameSoundEvent private constructor(private val text: () -> String) : Supplier<String> {

    constructor(address: String?, value: Int, enabled: Boolean) : this({
        "setSpatializer address=" + LogUtil2.maskAddress(address) + ", value=" + value + ", enabled=" + enabled
    })

    constructor(profile: Int, requested: Boolean, from: String?) : this({
        "getProfileProxy profile=$profile, result=$requested, from=$from"
    })

    override fun get(): String = text()
}
