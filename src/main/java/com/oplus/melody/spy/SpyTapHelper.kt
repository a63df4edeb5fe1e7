package com.oplus.melody.spy

import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.MelodyPreferenceUtils
import com.oplus.melody.model.repository.earphone.EarphoneDTO

/**
 * The spy tap key function (function 32): offered for an earphone whose whitelist function enables
 * it; once a key is set to it, that is remembered in the preferences.
 */
object SpyTapHelper {
    private const val KEY_ALREADY_SET = "spy_tap_already_set"

    /**
     * Whether spy tap can be offered for the earphone. With [includeSet] an earphone that is not
     * known here still counts once spy tap was set on a key before.
     */
    @JvmStatic
    fun isSpyTapSupported(function: WhitelistConfigDTO.Function?, earphone: EarphoneDTO?, includeSet: Boolean): Boolean {
        if (!BooleanUtils.hasSpyTap(function)) {
            return false
        }
        return earphone != null || (includeSet && isAlreadySet())
    }

    @JvmStatic
    fun isAlreadySet(): Boolean =
        MelodyPreferenceUtils.getPreferences(AppContext.context).getBoolean(KEY_ALREADY_SET, false)

    @JvmStatic
    fun setAlreadySet() {
        MelodyPreferenceUtils.getPreferences(AppContext.context).edit().putBoolean(KEY_ALREADY_SET, true).apply()
    }
}
