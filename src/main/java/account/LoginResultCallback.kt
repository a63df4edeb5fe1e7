/*
 * Completes a Boolean future with the SDK response's success flag, then logs the response lazily.
 * An unsuccessful response completes the future with false rather than exceptionally.
 */
package account

import app.debug.messages.MessageSupplier
import com.oplus.melody.common.util.LogUtils
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import java.util.concurrent.CompletableFuture

internal class LoginResultCallback(private val future: CompletableFuture<Boolean>) :
    AcCallback<AcApiResponse<*>> {
    override fun call(response: AcApiResponse<*>) {
        val acApiResponse: AcApiResponse<*> = response
        val success: Boolean = acApiResponse.isSuccess()
        future.complete(success)
        LogUtils.debugLazy("AccountSdkAgent", MessageSupplier(25, acApiResponse))
    }

}
