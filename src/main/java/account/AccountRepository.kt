/*
 * Client-side account repository that sends each query over a messenger channel under its own
 * message code and casts the reply to the expected type. Sign-in is sent as a one-way request.
 */
package account

import app.async.MessengerClientHelper
import app.callbacks.TaggedFunction
import app.mapper.SwitchFunction
import app.debug.messages.BooleanLogSupplier2
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtils

class AccountRepository : meltetec.AccountRepository() {
    override fun getAccountName(): String? {
        return MessengerClientHelper.queryValue(
            AppContext.context,
            21004,
            null,
            TaggedFunction(18)
        ) as String?
    }

    override fun getSsoId(): String? {
        return MessengerClientHelper.queryValue(
            AppContext.context,
            21003,
            null,
            TaggedFunction(18)
        ) as String?
    }

    override fun isLoggedIn(): Boolean {
        // A null reply counts as not logged in.
        var z = false
        val bool = MessengerClientHelper.queryValue(
            AppContext.context,
            21002,
            null,
            SwitchFunction(20)
        ) as Boolean?
        if (bool != null) {
            val booleanValue: Boolean = bool
            z = booleanValue
        }
        LogUtils.debugLazy("AccountRepository", BooleanLogSupplier2(9, z))
        return z
    }

    override fun requestSignInAccount() {
        // AccountMessageHandler answers code 21001 by starting the SDK sign-in and replying at
        // once.
        MessengerClientHelper.sendRequest(21001, null, null)
    }
}
