/*
 * Adapts an account SDK callback into a CompletableFuture. When the response arrives, it logs the
 * response lazily and completes the future with an AccountInfoDTO built from the response's user
 * name and account name.
 */
package account

import com.oplus.melody.common.data.AccountInfoDTO
import com.oplus.melody.common.util.LogUtils
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.AcAccountInfo
import app.debug.messages.EarphoneLogSupplier
import java.util.concurrent.CompletableFuture

internal class AccountInfoCallback(private val future: CompletableFuture<AccountInfoDTO>) :
    AcCallback<AcApiResponse<AcAccountInfo>> {
    override fun call(response: AcApiResponse<AcAccountInfo>) {
        val acApiResponse: AcApiResponse<AcAccountInfo> = response
        LogUtils.debugLazy("AccountSdkAgent", EarphoneLogSupplier(27, acApiResponse))
        // If the response carries no data, both DTO fields are null and the future still completes
        // normally.
        future.complete(
            AccountInfoDTO(
                acApiResponse.getData()?.getUserName(),
                acApiResponse.getData()?.getAccountName()
            )
        )
    }

}
