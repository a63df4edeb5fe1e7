/*
 * Receives the stages of the sign-in request started by AccountMessageHandler.requestSignInAccount
 * and logs each one.
 */
package account

import app.bluetooth.leaudio.LogMessageSupplier
import app.startup.StartupTask
import com.heytap.usercenter.accountsdk.http.AccountNameTask
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.oplus.melody.common.util.LogUtils

internal class SignInAccountCallback : AccountNameTask.onReqAccountCallback<SignInAccount> {
    override fun onReqFinish(account: SignInAccount?) {
        LogUtils.debugLazy("AccountSdkAgent", LogMessageSupplier(3, account))
        // A null account or a result code of 1004 or 2001 skips the follow-up. Any other result
        // queues StartupTask(2) on the shared pool.
        if (account != null && account.resultCode != "1004" && account.resultCode != "2001") {
            AccountSdkAgent.executor.execute(StartupTask(2))
        }
    }

    override fun onReqStart() {
        LogUtils.debug("AccountSdkAgent", "requestSignInAccount onReqStart...")
    }

    override fun onReqLoading() {
        LogUtils.debug("AccountSdkAgent", "requestSignInAccount onReqLoading...")
    }
}
