package com.oplus.melody.model.repository.interrupt

import android.os.Handler
import androidx.lifecycle.LiveData
import app.async.MessengerClientHelper
import app.async.MessengerLiveData
import app.melody.interrupt.InterruptViewModelBase

/**
 * The interrupt info in a process other than the main one: observed (33001) and cleared (33002)
 * through the main process's InterruptInfoHandler.
 */
class InterruptRepositoryClientImpl : InterruptViewModelBase() {
    override val interruptInfo: LiveData<InterruptInfoDTO> =
        MessengerLiveData(33001, null, InterruptInfoDTO::class.java)

    override fun clearInterruptInfo() {
        MessengerClientHelper.sendRequest(33002, null, null as Handler.Callback?)
    }
}
