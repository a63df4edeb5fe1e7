package com.oplus.melody.ui.component.detail.aisummary

import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.BaseViewModel

class AISummaryViewModel : BaseViewModel() {

    /**
     * Sends commandId to the address; a null future means no completion handler is attached.
     */
    fun loadStatus(address: String, commandId: Int) {
        val onResult: (Any?) -> Unit = {}
        val future = EarphoneRepository2.getInstance().sendQueryCommand(commandId, address)
        future?.whenComplete { result, _ -> onResult(result) }
    }

    companion object {
        /** The earphone command that sets the AI summary type (the unsupported-command log names it). */
        private const val CMD_SET_AI_SUMMARY_TYPE = 1061

        /** Sets the AI summary type of the earphone at [address]: 1 turns it on, 0 off. */
        @JvmStatic
        fun switchAISummary(viewModel: AISummaryViewModel, address: String, type: Int) {
            LogUtil2.info("AISummaryViewModel", "switchAISummary type=" + type + ", address: " + LogUtil2.maskAddress(address))
            EarphoneRepository2.getInstance().setBinaryQuery(CMD_SET_AI_SUMMARY_TYPE, type, address)
                ?.whenComplete { _, error ->
                    if (error != null) {
                        LogUtil2.warn("AISummaryViewModel", "switchAISummary failed", error as Throwable)
                    }
                }
        }
    }
}
