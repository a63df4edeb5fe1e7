/*
 * Two predicates over an earphone looked up by address; each logs and returns false at the first
 * check that fails. isObveToSwitchNeedReboot is true only for a known earphone whose capability
 * list exists and lacks 61186. willShowTurnAutoSwitchOn returns true only after checks, in order,
 * on the package, a per-mac preference, the earphone record, the current switch state, a whitelist
 * flag and account binding.
 */
package guide

import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import app.ai.helpers.MelodyPreferences2
import app.devicecard4.WhitelistRepository
import app.model.MelodyModelManager
import meltetec.AutoSwitchLinkRepository

object GuideUtils {

    fun isObveToSwitchNeedReboot(mac: String?): Boolean {
        if (mac == null || mac.length == 0) {
            LogUtil.w("GuideUtils", "isObveToSwitchNeedReboot address is null!")
            return false
        }
        val earphoneDTO = EarphoneRepository.getInstance().getEarphoneByAddress(mac)
        if (earphoneDTO == null) {
            LogUtil.w("GuideUtils", "isObveToSwitchNeedReboot earphoneDTO is null")
            return false
        }
        if (earphoneDTO.earCapability == null) {
            LogUtil.w("GuideUtils", "isObveToSwitchNeedReboot earCapability is null")
            return false
        }
        // A null or empty mac, an unknown earphone or a null capability list all give false.
        // Otherwise the result is true exactly when 61186 is absent from the list.
        return !earphoneDTO.earCapability.contains(61186)
    }

    fun willShowTurnAutoSwitchOn(mac: String?): Boolean {
        if (mac == null || mac.length == 0) {
            LogUtil.w("GuideUtils", "willShowTurnAutoSwitchOn address is null!")
            return false
        }
        val context = AppContext.context
        // Outside the package "com.oplus.melody", the result is always false.
        if ("com.oplus.melody" != context.packageName) {
            return false
        }
        MelodyModelManager.getInstance().isFeatureTwoEnabled()
        // The key is the fixed prefix followed directly by the mac, with no separator; a missing
        // key counts as true.
        val isShouldShow =
            MelodyPreferences2.getPreferences("melody-model-settings")
                .getBoolean("should_show_turn_auto_switch_link_on_dialog$mac", true)
        if (!isShouldShow) {
            LogUtil.d(
                "GuideUtils",
                "willShowTurnAutoSwitchOn shouldShowTurnAutoSwitchLinkOnDialog is false"
            )
            return false
        }
        val earphoneDTO = EarphoneRepository.getInstance().getEarphoneByAddress(mac)
        if (earphoneDTO == null) {
            LogUtil.w("GuideUtils", "willShowTurnAutoSwitchOn earphoneDTO is null")
            return false
        }
        // The dialog is suppressed only when the status is 1 and the stored auto-switch flag is
        // also set; either one alone does not stop it.
        if (earphoneDTO.obveToSwitchStatus == 1 && MelodyPreferences2.isAutoSwitchLink(mac)) {
            LogUtil.d("GuideUtils", "willShowTurnAutoSwitchOn already opened!")
            return false
        }
        val whitelistConfig = WhitelistRepository.getInstance()
            .matchConfig(earphoneDTO.productId, earphoneDTO.name)
        val function = whitelistConfig?.function
        // No whitelist match, a null function, or a false or null flag each give false.
        if (function?.showTurnAutoSwitchOnDialog != true) {
            LogUtil.d("GuideUtils", "willShowTurnAutoSwitchOn function showTurnAutoSwitchOnDialog is false!")
            return false
        }
        // Account binding is the final check; passing it is the only route to true.
        if (!AutoSwitchLinkRepository.getInstance().hasBindToCurrentAccount(mac)) {
            LogUtil.d("GuideUtils", "willShowTurnAutoSwitchOn isMatchCurrentAccountBykey is false")
            return false
        }
        LogUtil.d("GuideUtils", "willShowTurnAutoSwitchOn return true!")
        return true
    }
}
