package account

import com.oplus.melody.triangle.utils.BindAccountUtils
import java.util.concurrent.CompletionStage
import java.util.function.Function

/**
 * The last step of binding or unbinding the account on an earphone: the result of the sync to My
 * Devices decides whether the earphone's previous account key is put back (see
 * BindAccountUtils.onSyncToMyDeviceResult). Kind 3 is the only kind the callers create.
 */
class AccountKeyUnbindFunction(
    @JvmField val kind: Int,
    @JvmField val address: String?,
    @JvmField val previousAccountKey: String?
) : Function<Int, CompletionStage<Int>> {
    override fun apply(result: Int): CompletionStage<Int> =
        BindAccountUtils.onSyncToMyDeviceResult(address, previousAccountKey, result)
}
