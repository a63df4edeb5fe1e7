package app.valrolix

import android.text.TextUtils
import app.ai.helpers.MelodyPreferences
import app.bluetooth7.FunctionSwitchManager
import app.devicecard2.EarphoneService
import com.oplus.melody.common.util.LogUtil
import meltetec.AccountProvider
import meltetec.AutoSwitchLinkRepository
import org.koin.core.context.GlobalContext

/** Whether a found or connected earphone should be offered for binding to the signed-in account. */
object ValroLixUtils {
    private const val TAG = "ValroLixUtils"

    /** The signed-in account's ssoid, or null when no account provider is registered or none is signed in. */
    @JvmStatic
    fun getSsoid(): String? = GlobalContext.getOrNull()?.getOrNull<AccountProvider>()?.getSsoid()

    /**
     * The decision by account-key filter, as shouldBindAccountByKey makes it by key: false while the
     * account bond data is not initialised, while AutoSwitchLink is on for the address, after 3 bind
     * prompts for it, or when binding is unsupported; else true unless the filter matches the
     * current account.
     */
    @JvmStatic
    fun shouldBindAccount(
        address: String?,
        accountKeyFilter: String?,
        supportBindAccount: Boolean,
        connected: Boolean,
        productId: String?,
        deviceName: String?
    ): Boolean {
        val earphoneService = GlobalContext.getOrNull()?.getOrNull<EarphoneService>()
        if (earphoneService?.hasInitAccountBondData() != true) {
            LogUtil.warn(TAG, "shouldBindAccountByFilter hasInitAccountBondData is false! connected=$connected")
            return false
        }
        if (address != null && FunctionSwitchManager.Holder.INSTANCE.isSwitchOn(address, "AutoSwitchLink")) {
            LogUtil.info(TAG, "shouldBindAccountByFilter lea is on!")
            return false
        }
        if (MelodyPreferences.getPreferences("melody-model-settings").getInt("bind_account_count_$address", 0) >= 3) {
            LogUtil.info(TAG, "shouldBindAccountByFilter bind account exceed max count!")
            return false
        }
        if (!supportBindAccount) {
            LogUtil.info(TAG, "shouldBindAccountByFilter isSupportBindAccount is false! productId=$productId, name=$deviceName")
            return false
        }
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(accountKeyFilter)) {
            return true
        }
        val ssoid = getSsoid()
        if (TextUtils.isEmpty(ssoid)) {
            LogUtil.info(TAG, "hasBindToCurrentAccountByFilter ssoid is empty")
            return true
        }
        if (AutoSwitchLinkRepository.getInstance().isMatchCurrentAccountByFilter(address!!, accountKeyFilter!!, ssoid!!)) {
            LogUtil.info(TAG, "shouldBindAccountByFilter hasBindToCurrentAccountByFilter!")
            return false
        }
        return true
    }
}
