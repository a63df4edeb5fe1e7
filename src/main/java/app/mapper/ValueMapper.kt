package app.mapper

import app.battery.BatteryInfoVO
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import meltetec.AutoSwitchLinkRepository

/**
 * Maps a value for an Optional or a LiveData; kind picks the mapping and the input type it expects.
 */
class ValueMapper(val kind: Int) : java.util.function.Function<Any?, Any?>,
    androidx.arch.core.util.Function<Any?, Any?> {

    override fun apply(value: Any?): Any? {
        return when (kind) {
            // Whether the auto switch link is ready to be used.
            18 -> (value as AutoSwitchLinkRepository).isSwitchReady()
            // Whether the earphone has finished its first commands after connecting.
            20 -> (value as EarphoneDTO).isInitCmdCompleted
            // The battery row of the detail page's header.
            21 -> BatteryInfoVO(value as EarphoneDTO?)
            // The packages named by the game sound configs of the whitelist, each config's
            // packageName first and then its packageNameList.
            else -> {
                @Suppress("UNCHECKED_CAST")
                val configs = value as List<WhitelistConfigDTO>?
                val packages = ArrayList<String>()
                configs?.forEach { config ->
                    config.function?.gameSoundList?.forEach { gameSound ->
                        gameSound.packageName?.let { packages.add(it) }
                        gameSound.packageNameList?.let { packages.addAll(it) }
                    }
                }
                packages
            }
        }
    }
}
