package account

import com.oplus.melody.common.util.LogUtils
import com.platform.usercenter.account.ams.apis.AcCallback

/**
 * Names the logout callback to the SDK when it is unregistered; a result that still reaches it is
 * only logged.
 */
internal class LogoutRecipient : AcCallback<Any?> {
    override fun call(result: Any?) {
        LogUtils.debug("AccountSdkAgent", "logout callback already unregistered")
    }
}
