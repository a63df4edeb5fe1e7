/*
 * Serves account requests on the receiving end of a messenger channel. It maps each incoming
 * message code to an account SDK action and answers through MessengerServerHelper. Codes that do
 * asynchronous work hand a CompletableFuture to handleFutureWithCallback, so the reply waits until
 * that future settles. The other codes reply at once. The cached getters read and refresh the
 * ssoId and login state kept in AccountSdkAgent, so every branch touches that object before
 * calling the SDK.
 */
package account

import app.async.MessengerServerHelper
import app.debug.messages.ActionRunnable
import app.format.RunnableTask
import app.tutorial.CommandSupplier
import dispatch.DispatchRunnable
import dispatch.DispatchRunnable2
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import com.heytap.usercenter.accountsdk.AccountAgent
import com.oplus.melody.common.data.AccountInfoDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtils
import com.platform.usercenter.account.ams.AcAccountManager
import java.util.concurrent.CompletableFuture
import kotlin.math.abs

internal class AccountMessageHandler : meltetec.AccountRepository() {
    /**
     * Returns true for the recognized codes 21001 and 21005 to 21011, and false for any other
     * code.
     */
    public override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            21001 -> {
                requestSignInAccount()
                // Replies right away, without waiting for the sign-in request to finish.
                MessengerServerHelper.sendReply(msg, null)
                return true
            }

            21005 -> {
                // touching the agent makes sure the account SDK is initialized
                AccountSdkAgent.serviceLazy
                val future = CompletableFuture.supplyAsync(CommandSupplier(7))
                MessengerServerHelper.handleFutureWithCallback(msg, future, null)
                return true
            }

            21006 -> {
                AccountSdkAgent.serviceLazy
                val future = CompletableFuture<Void>()
                AccountSdkAgent.executor.execute(DispatchRunnable2(10, future))
                MessengerServerHelper.handleFutureWithCallback(msg, future, null)
                return true
            }

            21007 -> {
                AccountSdkAgent.serviceLazy
                val accountSettingIntent =
                    AcAccountManager.getAccountSettingIntent(AppContext.context)
                if (accountSettingIntent == null) {
                    LogUtils.debug("AccountSdkAgent", "startUserActivity: intent == null")
                } else {
                    accountSettingIntent.setFlags(268435456)
                    IntentUtil.startActivity(AppContext.context, accountSettingIntent)
                }
                // Replies whether or not the settings intent was found, so the caller gets an
                // answer in both cases.
                MessengerServerHelper.sendReply(msg, null)
                return true
            }

            21008 -> {
                AccountSdkAgent.serviceLazy
                val future = CompletableFuture<Void>()
                AccountSdkAgent.executor.execute(DispatchRunnable(19, future))
                // Unlike 21006, this branch never passes the future to the reply helper and
                // replies immediately, so the caller does not wait for the task.
                MessengerServerHelper.sendReply(msg, null)
                return true
            }

            21009 -> {
                AccountSdkAgent.serviceLazy
                val future = CompletableFuture<AccountInfoDTO>()
                AccountSdkAgent.executor.execute(ActionRunnable(24, future))
                MessengerServerHelper.handleFutureWithCallback(msg, future, null)
                return true
            }

            21010 -> {
                AccountSdkAgent.serviceLazy
                val future = CompletableFuture<Void?>()
                // The future goes to LogoutCallback, and the reply is sent only when that future
                // settles.
                AcAccountManager.registerLogoutCallback(LogoutCallback(future))
                MessengerServerHelper.handleFutureWithCallback(msg, future, null)
                return true
            }

            21011 -> {
                AccountSdkAgent.serviceLazy
                LogUtils.debug("AccountSdkAgent", "unregisterLogoutCallback")
                AcAccountManager.unregisterLogoutCallback(LogoutRecipient())
                MessengerServerHelper.sendReply(msg, null)
                return true
            }

            else -> return false
        }
    }

    /**
     * Returns the name only for an entity with a non-empty auth token. A missing entity or an
     * empty token yields null.
     */
    override fun getAccountName(): String? {
        AccountSdkAgent.serviceLazy
        val accountEntity = AccountAgent.getAccountEntity(
            AppContext.context,
            ""
        )
        if (accountEntity != null && !TextUtils.isEmpty(
                accountEntity.authToken
            )
        ) {
            return accountEntity.accountName
        }
        return null
    }

    override fun getSsoId(): String? {
        AccountSdkAgent.serviceLazy
        val elapsedRealtime: Long = SystemClock.elapsedRealtime()
        // the cached value is served until it is older than the cache duration; one never loaded
        // is refreshed first
        if (AccountSdkAgent.ssoIdCheckedAt == 0L || abs(elapsedRealtime - AccountSdkAgent.ssoIdCheckedAt) >= AccountSdkAgent.cacheDurationMs) {
            AccountSdkAgent.refreshSsoId()
        } else if (AccountSdkAgent.cacheDurationMs == 7200000L && abs(elapsedRealtime - AccountSdkAgent.ssoIdCheckedAt) > 3600000) {
            AccountSdkAgent.executor.execute(RunnableTask(4))
        }
        // Reads the volatile field after any synchronous refresh above, so this call sees the
        // refreshed value.
        return AccountSdkAgent.ssoId
    }

    override fun isLoggedIn(): Boolean {
        AccountSdkAgent.serviceLazy
        val elapsedRealtime: Long = SystemClock.elapsedRealtime()
        // Applies the same cache rules as getSsoId, using the login flag and its own timestamp.
        if (AccountSdkAgent.loginCheckedAt == 0L || abs(elapsedRealtime - AccountSdkAgent.loginCheckedAt) >= AccountSdkAgent.cacheDurationMs) {
            AccountSdkAgent.refreshLoginStatus()
        } else if (AccountSdkAgent.cacheDurationMs == 7200000L && abs(elapsedRealtime - AccountSdkAgent.loginCheckedAt) > 3600000) {
            AccountSdkAgent.executor.execute(RunnableTask(3))
        }
        return AccountSdkAgent.loggedIn
    }

    /**
     * Starts the SDK sign-in flow. The outcome arrives later in SignInAccountCallback, not as a
     * return value.
     */
    override fun requestSignInAccount() {
        AccountSdkAgent.serviceLazy
        LogUtils.debug("AccountSdkAgent", "requestSignInAccount")
        AccountAgent.reqSignInAccount(
            AppContext.context,
            "",
            SignInAccountCallback()
        )
    }
}
