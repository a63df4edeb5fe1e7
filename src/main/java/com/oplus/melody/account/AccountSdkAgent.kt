/*
 * Wraps the account SDK behind a lazily created singleton. init reads app credentials from the
 * build config, configures the SDK, registers a receiver for login and logout broadcasts and
 * queues an initial login-state check. Login state and ssoid are cached together with the
 * elapsed-realtime of their last refresh. A read inside the validity window returns the cached
 * value, a read more than one hour in also queues a background refresh under the standard window,
 * and a read after the window refreshes inline. When either broadcast action is unavailable, that
 * action is left out of the receiver filter and the window shrinks to two seconds. Token, user
 * info and login results come back as futures that pooled tasks or SDK callbacks complete.
 */
package com.oplus.melody.account

import core.ClassRef

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.SystemClock
import android.text.TextUtils

import com.heytap.usercenter.accountsdk.AccountAgent
import com.heytap.usercenter.accountsdk.AccountAgentClient
import com.heytap.usercenter.accountsdk.AccountSDKConfig
import com.heytap.usercenter.accountsdk.AccountUiCallback
import com.heytap.usercenter.accountsdk.helper.AccountHelper
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.heytap.usercenter.accountsdk.utils.UCAccountXor8Provider
import com.oplus.melody.common.data.AccountInfoDTO
import com.oplus.melody.common.util.ApplicationContextHolder
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.common.util.IntentUtil
import com.platform.usercenter.account.ams.AcAccountConfig
import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.AcOpenAccountConfig
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AcAccountInfo

import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool

import accounttask.AccountFutureTask
import accounttask.AccountStateTask
import accounttask.LoginStateTask
import accounttask.LogoutCallbackStub
import accounttask.LogoutResultCallback

import token.TokenSupplier

class AccountSdkAgent private constructor() {
    /**
     * Cache window for ssoid and login state. init lowers it to the fallback value when a
     * broadcast action is missing, and that also turns off the early background refresh, which
     * runs only at the standard value.
     */
    private var cacheValidityMs: Long = 7200000L // 2 hours

    companion object {
        private const val TAG = "AccountSdkAgent"
        private const val COMMON_ACCOUNT_CACHE_VALIDITY_MS: Long = 7200000 // 2 hours
        private const val FALLBACK_ACCOUNT_CACHE_VALIDITY_MS: Long = 2000 // 2 seconds

        @JvmField
        var APP_ID: String = ""

        @JvmField
        var APP_KEY: String = ""

        private val sInstance: AccountSdkAgent by lazy { AccountSdkAgent() }

        @JvmStatic
        fun getInstance(): AccountSdkAgent = sInstance
    }

    /**
     * Elapsed-realtime of the last ssoid refresh. Zero means never loaded, and it forces an inline
     * refresh on the next read.
     */
    @Volatile
    private var ssoidUpdateTime: Long = 0

    @Volatile
    private var cachedSsoid: String? = null

    /**
     * Paired with loginCheckTime the same way cachedSsoid is paired with ssoidUpdateTime.
     */
    @Volatile
    private var loggedIn: Boolean = false

    @Volatile
    private var loginCheckTime: Long = 0

    /**
     * Broadcast actions read from the SDK provider in init; a null or empty value is left out of
     * the receiver filter.
     */
    private var loginAction: String? = null
    private var logoutAction: String? = null
    private val loginStateReceiver: LoginStateReceiver = LoginStateReceiver()

    /**
     * Recomputes login from the stored account entity and stamps the check time, which restarts
     * the cache window that isLogin reads.
     */
    fun updateLoginState() {
        loggedIn = isLoginFromAccountEntity()
        loginCheckTime = SystemClock.elapsedRealtime()
        LogUtils.w(TAG, "updateLoginState mIsLogin = $loggedIn")
    }

    /**
     * An entity without an auth token counts as logged out, so the cached ssoid is set to null
     * instead of keeping the entity's value.
     */
    fun updateSsoid() {
        val context = ApplicationContextHolder.context
        val accountEntity = AccountAgent.getAccountEntity(context, "")
        cachedSsoid = if (accountEntity != null && !TextUtils.isEmpty(accountEntity.authToken)) {
            accountEntity.ssoid
        } else null
        ssoidUpdateTime = SystemClock.elapsedRealtime()
        LogUtils.w(TAG, "updateSsoid isEmpty = ${TextUtils.isEmpty(cachedSsoid)}")
    }

    /**
     * Not cached: every read asks the SDK for the entity, and the result is null when there is no
     * entity or its token is empty.
     */
    val accountName: String?
        get() {
            val context = ApplicationContextHolder.context
            val accountEntity = AccountAgent.getAccountEntity(context, "")
            return if (accountEntity != null && !TextUtils.isEmpty(accountEntity.authToken)) {
                accountEntity.accountName
            } else null
        }

    /**
     * Each read queues a new pooled task and returns a new future, which that task completes.
     */
    val accountToken: CompletableFuture<String>
        get() {
            val future = CompletableFuture<String>()
            ForkJoinPool.commonPool().execute(AccountFutureTask(future, 0))
            return future
        }

    val ssoid: String?
        get() {
            // With the standard two-hour window: 30 minutes after a refresh the cached value is
            // returned as is. At 90 minutes it is still returned, but a state task is also queued.
            // At 130 minutes, or before the first load, updateSsoid runs on the calling thread.
            // With the two-second fallback window, a read 3 seconds after a refresh updates
            // inline.
            val currentTime = SystemClock.elapsedRealtime()
            val timeElapsed = Math.abs(currentTime - ssoidUpdateTime)
            if (ssoidUpdateTime != 0L && timeElapsed < cacheValidityMs) {
                if (cacheValidityMs == COMMON_ACCOUNT_CACHE_VALIDITY_MS && Math.abs(currentTime - ssoidUpdateTime) > 3600000L) {
                    ForkJoinPool.commonPool().execute(AccountStateTask(this, 0))
                }
                return cachedSsoid
            }
            updateSsoid()
            return cachedSsoid
        }

    /**
     * Same pattern as accountToken with a different task code; the future may complete with null.
     */
    val userInfo: CompletableFuture<AccountInfoDTO?>
        get() {
            val future = CompletableFuture<AccountInfoDTO?>()
            ForkJoinPool.commonPool().execute(AccountFutureTask(future, 1))
            return future
        }

    /**
     * Must run before any call that relies on APP_ID, APP_KEY or the SDK managers. The credentials
     * are read by name from the package's BuildConfig class through ClassRef.
     */
    fun init() {
        LogUtils.d(TAG, "init")
        val context = ApplicationContextHolder.context
        val buildConfig = ClassRef.forName("${context.packageName}.BuildConfig")
        APP_ID = buildConfig.getField("ACCOUNT_APP_ID") as String
        APP_KEY = buildConfig.getField("ACCOUNT_APP_KEY") as String
        LogUtils.d(TAG, "APP_ID:$APP_ID")

        val configBuilder = AccountSDKConfig.Builder()
        AccountAgentClient.get().init(configBuilder
            .context(ApplicationContextHolder.context)
            .env(AccountSDKConfig.ENV.ENV_RELEASE)
            .extension(SdkExtension())
            .create())

        // A positive user-center version code selects a config carrying only the app id and key.
        // Otherwise an open config is used, which also fixes the brand, the "CN" country code and
        // a 3000 ms timeout.
        if (AccountHelper.getUserCenterVersionCode(ApplicationContextHolder.context) > 0) {
            LogUtils.d(TAG, "account scene is not outgoing scene")
            LogUtils.d(TAG, "initSelfSceneConfig")
            AcAccountManager.init(
                ApplicationContextHolder.context,
                AcAccountConfig.Builder().setAppId(APP_ID).setAppKey(APP_KEY).create()
            )
        } else {
            LogUtils.d(TAG, "account scene is outgoing scene")
            LogUtils.d(TAG, "initOpenSceneConfig")
            AcAccountManager.init(
                ApplicationContextHolder.context,
                AcOpenAccountConfig.Builder()
                    .setAppId(APP_ID)
                    .setAppKey(APP_KEY)
                    .setBrand(AcOpenAccountConfig.Brand.BRAND_OTHER)
                    .setCountry("CN")
                    .setTimeout(3000L)
                    .create()
            )
        }

        val filter = IntentFilter()
        loginAction = UCAccountXor8Provider.getProviderUsercenterAccountLoginComponentSafeXor8()
        // Either missing action on its own is enough to shrink the cache window to two seconds.
        if (loginAction.isNullOrEmpty()) {
            com.oplus.compat.view.inputmethod.a_2.h("init mLoginAction = ", loginAction, TAG)
            cacheValidityMs = FALLBACK_ACCOUNT_CACHE_VALIDITY_MS
        } else {
            filter.addAction(loginAction)
        }
        logoutAction = UCAccountXor8Provider.getProviderUsercenterAccountLogoutComponentSafeXor8()
        if (logoutAction.isNullOrEmpty()) {
            com.oplus.compat.view.inputmethod.a_2.h("init mLogoutAction = ", logoutAction, TAG)
            cacheValidityMs = FALLBACK_ACCOUNT_CACHE_VALIDITY_MS
        } else {
            filter.addAction(logoutAction)
        }
        IntentUtil.registerReceiver(ApplicationContextHolder.context, loginStateReceiver, filter, "oplus.permission.OPLUS_COMPONENT_SAFE", null)
        // Queued after the receiver is registered, so a login or logout broadcast that arrives
        // while this check runs still triggers its own refresh.
        ForkJoinPool.commonPool().execute(LoginStateTask(this, 0))
    }

    val isLogin: Boolean
        get() {
            val currentTime = SystemClock.elapsedRealtime()
            val timeElapsed = Math.abs(currentTime - loginCheckTime)
            // Same caching rule as ssoid. The background refresh happens between 1 and 2 hours,
            // and an inline refresh happens after the validity window or before the first load.
            if (loginCheckTime != 0L && timeElapsed < cacheValidityMs) {
                if (cacheValidityMs == COMMON_ACCOUNT_CACHE_VALIDITY_MS && Math.abs(currentTime - loginCheckTime) > 3600000L) {
                    ForkJoinPool.commonPool().execute(LoginStateTask(this, 1))
                }
                return loggedIn
            }
            updateLoginState()
            return loggedIn
        }

    /**
     * The same logged-in test used by updateSsoid and accountName: an entity exists and its auth
     * token is not empty.
     */
    fun isLoginFromAccountEntity(): Boolean {
        val context = ApplicationContextHolder.context
        val accountEntity = AccountAgent.getAccountEntity(context, "")
        return accountEntity != null && !TextUtils.isEmpty(accountEntity.authToken)
    }

    val isTokenExist: CompletableFuture<Boolean>
        get() {
            // Each read starts a new supplier on CompletableFuture's default async executor; the
            // cast relies on the supplier producing a Boolean.
            @Suppress("UNCHECKED_CAST")
            val completableFuture = CompletableFuture.supplyAsync(TokenSupplier(3)) as CompletableFuture<Boolean>
            return completableFuture
        }

    fun login(): CompletableFuture<Boolean> {
        // Returns a new future on each call, completed by the pooled task rather than by this
        // method.
        val future = CompletableFuture<Boolean>()
        ForkJoinPool.commonPool().execute(AccountFutureTask(future, 2))
        return future
    }

    fun registerLogoutCallback(): CompletableFuture<Boolean> {
        val future = CompletableFuture<Boolean>()
        // The future is handed to the callback wrapper given to the SDK; this method does not
        // complete it.
        AcAccountManager.registerLogoutCallback(LogoutResultCallback(future))
        return future
    }

    fun requestSignInAccount() {
        LogUtils.d(TAG, "requestSignInAccount")
        AccountAgent.reqSignInAccount(ApplicationContextHolder.context, "", SignInCallback())
    }

    fun startUserActivity() {
        val context = ApplicationContextHolder.context
        val intent = AcAccountManager.getAccountSettingIntent(context)
        // With no settings intent from the SDK, nothing is started. FLAG_ACTIVITY_NEW_TASK is
        // required because the activity is started from the application context, not from an
        // activity.
        if (intent == null) {
            LogUtils.d(TAG, "startUserActivity: intent == null")
            return
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ApplicationContextHolder.context.startActivity(intent)
    }

    fun unregisterLogoutCallback() {
        LogUtils.d(TAG, "unregisterLogoutCallback")
        AcAccountManager.unregisterLogoutCallback(LogoutCallbackStub())
    }

    class UserInfoCallback(private val future: CompletableFuture<AccountInfoDTO?>) : AcCallback<AcApiResponse<AcAccountInfo>> {
        override fun call(response: AcApiResponse<AcAccountInfo>) {
            LogUtils.d(TAG, "getUserInfo code: ${response.code}, msg:${response.msg}")
            // Completes with a DTO even for a failed response; when the response data is null,
            // both names in the DTO are null.
            this.future.complete(AccountInfoDTO((response.data as AcAccountInfo?)?.userName, (response.data as AcAccountInfo?)?.accountName))
        }
    }

    /**
     * Passed to the SDK config in init, and both of its queries return false.
     */
    class SdkExtension : AccountUiCallback {
        override fun isForeground(): Boolean = false
        override fun isShowAcPage(): Boolean = false
    }

    class LoginCallback(private val future: CompletableFuture<Boolean>) : AcCallback<AcApiResponse<*>> {
        override fun call(response: AcApiResponse<*>) {
            // Completes with the response's success flag before logging, so the log line does not
            // delay the waiting caller.
            this.future.complete(response.isSuccess)
            LogUtils.d(TAG, "login code: ${response.code}, msg:${response.msg}")
        }
    }

    /**
     * Inner class so it can pass the outer agent to the state task. Every login or logout
     * broadcast queues that task on the common pool, which keeps SDK calls out of onReceive.
     */
    inner class LoginStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            LogUtils.e(TAG, "onReceive action = ${intent?.action}", null)
            ForkJoinPool.commonPool().execute(AccountStateTask(this@AccountSdkAgent, 1))
        }
    }

    /**
     * Only logs the progress of the sign-in request; the result is not stored in the agent.
     */
    class SignInCallback : AccountNameTask.onReqAccountCallback<SignInAccount> {
        override fun onReqStart() {
            LogUtils.d(TAG, "requestSignInAccount onReqStart...")
        }

        override fun onReqFinish(signInAccount: SignInAccount?) {
            LogUtils.d(TAG, "requestSignInAccount onReqFinish isLogin = ${signInAccount?.isLogin}")
        }

        override fun onReqLoading() {
            LogUtils.d(TAG, "requestSignInAccount onReqLoading...")
        }
    }
}
