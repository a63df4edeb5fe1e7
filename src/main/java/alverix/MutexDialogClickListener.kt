/*
 * Handles the confirm click of a mutex dialog. A repeated click is dropped. Otherwise boolean
 * command 25 is set to false for the address, and its completion is passed to a ConnectStateTask
 * that wraps a ResultDispatcher holding the result future.
 */
package alverix

import android.content.DialogInterface

import action.ConnectStateTask
import app.callback2.ResultDispatcher
import app.ai.helpers.OperatorUtils
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2

import java.util.concurrent.CompletableFuture

class MutexDialogClickListener : DialogInterface.OnClickListener {
    private val fragment: AlveRixFragment
    private val address: String
    /**
     * This may be null and is handed to the dispatcher as is.
     */
    private val result: CompletableFuture<Boolean>?

    override fun onClick(dialog: DialogInterface?, which: Int) {
        // When OperatorUtils reports a repeat, no command is sent and the result future is not
        // touched here.
        if (OperatorUtils.isRepeatedOperation(which)) {
            LogUtil.log("AlveRixFragment", "showMutexDialog double click confirm")
            return
        }
        LogUtil.log("AlveRixFragment", "showMutexDialog click confirm")
        EarphoneRepository2.getInstance().setBooleanCommand(
            25,
            false,
            address
        ).whenComplete(
            ConnectStateTask(
                16, ResultDispatcher(7, result)
            )
        )
    }

    constructor(addr: AlveRixFragment, target: String, result: CompletableFuture<Boolean>?) : super() {
        this.fragment = addr
        this.address = target
        this.result = result
    }

}
