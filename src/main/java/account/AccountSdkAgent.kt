/*
 * Process-wide holder of account SDK state. The first access to the object initializes the SDK,
 * picks the self or open account configuration, and registers a receiver for login and logout
 * broadcasts. It caches the ssoId and the login flag, each with the elapsed-realtime timestamp of
 * its last refresh. AccountMessageHandler reads these values and decides from the timestamps when
 * to call refreshSsoId or refreshLoginStatus. The broadcast receiver refreshes both values
 * whenever a registered action arrives.
 */
package account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.text.TextUtils
import app.base.AppBaseService
import app.logging.logConcatenated
import app.startup.StartupTask
import app.async.MelodyThreads
import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.heytap.usercenter.accountsdk.AccountSDKConfig
import com.heytap.usercenter.accountsdk.AccountUiCallback
import com.heytap.usercenter.accountsdk.helper.AccountHelper
import com.heytap.usercenter.accountsdk.utils.UCAccountXor8Provider
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtils
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.AcOpenAccountConfig
import com.platform.usercenter.common.constants.AccountLoginStatus
import org.koin.core.context.GlobalContext
import java.util.concurrent.ForkJoinPool

internal object AccountSdkAgent {
    val executor: ForkJoinPool = ForkJoinPool.commonPool()
    /**
     * These fields are volatile because different threads touch them: the receiver writes on the
     * main thread's handler, while getters refresh and read on caller or pool threads.
     */
    @Volatile
    var ssoId: String? = null
    @Volatile
    var loggedIn: Boolean = false
    /**
     * A timestamp of zero means the value was never refreshed, which forces a synchronous refresh
     * on the next read.
     */
    @Volatile
    var ssoIdCheckedAt: Long = 0
    @Volatile
    var loginCheckedAt: Long = 0
    /**
     * Two hours by default. It drops to 2000 ms when either broadcast action is unavailable,
     * because without those broadcasts only expiry refreshes the cache. It is written only during
     * object initialization.
     */
    var cacheDurationMs: Long = 7200000
    /**
     * Resolved from the Koin global context on first use. Synchronized mode makes concurrent first
     * accesses share one instance.
     */
    val serviceLazy: Lazy<AppBaseService> =
        GlobalContext.get().inject<AppBaseService>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    @JvmStatic
    val service: AppBaseService
        get() = serviceLazy.value

    /** The account base service, for callers that ask for it by its getter name. */
    @JvmName("serviceInstance")
    fun getService(): AppBaseService = service

    /**
     * Runs once, on the first access to the object. serviceLazy is declared above this block, so
     * the config helpers can read service here.
     */
    init {
        AccountAgentClient.get().init(
            AccountSDKConfig.Builder()
                .context(AppContext.context)
                .env(AccountSDKConfig.ENV.ENV_RELEASE)
                .extension(object : AccountUiCallback {
                    override fun isShowAcPage(): Boolean {
                        return false
                    }

                    override fun isForeground(): Boolean {
                        return false
                    }

                })
                .create()
        )
        // A positive user-center version code selects the self-scene config. Zero or less falls
        // back to the open config.
        if (AccountHelper.getUserCenterVersionCode(AppContext.context) > 0) {
            LogUtils.debug("AccountSdkAgent", "account scene is not outgoing scene")
            initSelfSceneConfig(AppContext.context)
        } else {
            LogUtils.debug("AccountSdkAgent", "account scene is outgoing scene")
            initOpenSceneConfig(AppContext.context)
        }
        val intentFilter = IntentFilter()
        val loginAction: String? =
            UCAccountXor8Provider.getProviderUsercenterAccountLoginComponentSafeXor8()
        // A missing or empty action is left out of the filter, and the shortened cache duration
        // makes up for the lost broadcasts.
        if (loginAction == null || loginAction.length <= 0) {
            logConcatenated("init mLoginAction = ", loginAction, "AccountSdkAgent")
            cacheDurationMs =
                2000
        } else {
            intentFilter.addAction(loginAction)
        }
        val logoutAction: String? =
            UCAccountXor8Provider.getProviderUsercenterAccountLogoutComponentSafeXor8()
        if (logoutAction == null || logoutAction.length <= 0) {
            logConcatenated("init mLogoutAction = ", logoutAction, "AccountSdkAgent")
            cacheDurationMs =
                2000
        } else {
            intentFilter.addAction(logoutAction)
        }
        // Only senders holding the given permission are delivered. onReceive runs on the main
        // thread's serial queue handler.
        IntentUtil.registerReceiver(
            AppContext.context,
            object : BroadcastReceiver() {
                override fun onReceive(context: Context?, intent: Intent?) {
                    LogUtils.info(
                        "AccountSdkAgent",
                        "onReceive action = " + (intent?.getAction())
                    )
                    refreshLoginStatus()
                    refreshSsoId()
                }
            },
            intentFilter,
            "oplus.permission.OPLUS_COMPONENT_SAFE",
            MelodyThreads.MainThread.serialQueue.getHandler())
        executor.execute(StartupTask(1))
    }


    private fun initSelfSceneConfig(context: Context) {
        LogUtils.debug("AccountSdkAgent", "initSelfSceneConfig")
        AcAccountManager.init(
            context,
            AcAccountConfig.Builder()
                .setAppId(service.appId)
                .setAppKey(service.appKey)
                .create()
        )
    }


    private fun initOpenSceneConfig(context: Context) {
        LogUtils.debug("AccountSdkAgent", "initOpenSceneConfig")
        // Besides app id and key, the open config fixes the brand, the country and a 3000 ms
        // timeout.
        AcAccountManager.init(
            context,
            AcOpenAccountConfig.Builder()
                .setAppId(service.appId)
                .setAppKey(service.appKey)
                .setBrand(AcOpenAccountConfig.Brand.BRAND_OTHER)
                .setCountry("CN")
                .setTimeout(3000L)
                .create()
        )
    }


    /**
     * Sets ssoId to null when there is no entity or its auth token is empty. The check time is
     * stamped either way, so the cache window restarts even when no id is found.
     */
    fun refreshSsoId() {
        var newSsoId: String? = null
        val accountEntity =
            AccountAgent.getAccountEntity(AppContext.context, "")
        if (accountEntity != null && !TextUtils.isEmpty(accountEntity.authToken)) {
            newSsoId = accountEntity.ssoid
        }
        ssoId = newSsoId
        ssoIdCheckedAt = SystemClock.elapsedRealtime()
        TextUtils.isEmpty(ssoId)
    }


    fun refreshLoginStatus() {
        val accountLoginStatus: AccountLoginStatus? = AcAccountManager.getAccountLoginStatus()
        // Any status other than LOGIN, including null, sets loggedIn to false.
        loggedIn = AccountLoginStatus.LOGIN == accountLoginStatus
        loginCheckedAt = SystemClock.elapsedRealtime()
        accountLoginStatus.toString()
    }
}
