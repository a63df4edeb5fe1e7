package com.oplus.melody.model.repository.earphone

import app.callbacks.GlobalSummaryState

/** Receives the global summary settings state once a request for it has completed. */
fun interface EarphoneStatusCallback {
    fun invoke(state: GlobalSummaryState)
}
