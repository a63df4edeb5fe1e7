package app.devicecard2

import app.devicecard4.WhitelistRepository
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2

/**
 * Finds the whitelist config of a connected earphone by its address: the earphone's product id
 * and name are matched against the whitelist.
 */
class WhitelistConfigManager private constructor() {

    /** The config of the earphone with this address; null when the earphone or its config is unknown. */
    fun getConfig(address: String?): WhitelistConfigDTO? {
        val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address) ?: return null
        return WhitelistRepository.getInstance().matchConfig(earphone.productId, earphone.name)
    }

    companion object {
        private val sInstance: WhitelistConfigManager by lazy { WhitelistConfigManager() }

        @JvmStatic
        fun getInstance(): WhitelistConfigManager = sInstance
    }
}
