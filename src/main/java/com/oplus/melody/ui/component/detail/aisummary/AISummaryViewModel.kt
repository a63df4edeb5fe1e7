package com.oplus.melody.ui.component.detail.aisummary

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
}
