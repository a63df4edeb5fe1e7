package account

import com.oplus.melody.common.util.LogUtils
import com.platform.usercenter.account.ams.apis.AcCallback
import java.util.concurrent.CompletableFuture

/**
 * Told by the account SDK when the account logs out: the cached login state and ssoid are read
 * again, then the waiting reply is released.
 */
internal class LogoutCallback(private val future: CompletableFuture<Void?>) : AcCallback<Any?> {
    override fun call(result: Any?) {
        LogUtils.debug("AccountSdkAgent", "onLogout")
        AccountSdkAgent.refreshLoginStatus()
        AccountSdkAgent.refreshSsoId()
        future.complete(null)
    }
}
