/*
 * Declares the oneshot contract: start or stop a recording for a device address with a future
 * result, plus a plain stop call.
 */
package com.oplus.melody.oneshot

import app.feature.BaseRepository
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import java.util.concurrent.CompletableFuture

abstract class OneshotRepository : BaseRepository(30000) {
    abstract fun startOrStopRecord(deviceMac: String, isStart: Boolean): CompletableFuture<EarphoneAddressStatus>

    abstract fun stopRecord()

    /**
     * Does nothing unless overridden; OneshotManager.init calls it on the singleton.
     */
    open fun init() {
    }

    companion object {
        const val TAG: String = "OneshotRepository"
        private val sInstance: OneshotRepository by lazy(OneshotInstanceFactory)

        @JvmStatic
        fun getInstance(): OneshotRepository = sInstance
    }
}
