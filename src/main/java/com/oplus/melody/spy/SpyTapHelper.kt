package com.oplus.melody.spy

import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.MelodyPreferenceUtils
import com.oplus.melody.model.repository.earphone.EarphoneDTO

/**
 * Quick tap ("spy tap"): whether a device offers it, and whether the user has already put it on
 * one of the earbud keys (key function 32).
 */
object SpyTapHelper {
    private const val KEY_ALREADY_SET = "spy_tap_already_set"

    /**
     * The product config must list the feature and the earphone must be known; with
     * requireConnected the earphone must also be connected (state 2).
     */
    fun isSpyTapSupported(function: WhitelistConfigDTO.Function?, earphone: EarphoneDTO?, requireConnected: Boolean): Boolean {
        if (!BooleanUtils.hasSpyTap(function) || earphone == null) {
            return false
        }
        return !requireConnected || earphone.connectionState == 2
    }

    /** Records that quick tap has been assigned to a key. */
    fun setAlreadySet() {
        MelodyPreferenceUtils.getPreferences(AppContext.application).edit().putBoolean(KEY_ALREADY_SET, true).apply()
    }
}
