package com.oplus.melody.spy

import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.MelodyPreferenceUtils
import com.oplus.melody.model.repository.earphone.EarphoneDTO

/**
 * Spy tap (a tap on the earphone that takes a photo; key function 32): whether an earphone offers
 * it, and whether a key has been set to it on this phone.
 */
object SpyTapHelper {
    private const val KEY_ALREADY_SET = "spy_tap_already_set"

    /**
     * The whitelist must name spy tap for the product and the earphone must be known; with
     * [requireConnected] the earphone must also be connected (state 2).
     */
    @JvmStatic
    fun isSpyTapSupported(function: WhitelistConfigDTO.Function?, earphone: EarphoneDTO?, requireConnected: Boolean): Boolean {
        if (!BooleanUtils.hasSpyTap(function) || earphone == null) {
            return false
        }
        return !requireConnected || earphone.connectionState == 2
    }

    /** Records that a key of the earphone has been set to spy tap. */
    @JvmStatic
    fun setAlreadySet() {
        MelodyPreferenceUtils.getPreferences(AppContext.context).edit().putBoolean(KEY_ALREADY_SET, true).apply()
    }
}
