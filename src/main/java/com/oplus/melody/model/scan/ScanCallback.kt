package com.oplus.melody.model.scan

import app.feature.BaseRepository
import com.oplus.melody.common.util.LogUtil2
import compat.TriangleCompatUtils
import org.koin.core.context.GlobalContext

/**
 * The discovery repository (message block 20000): scanned earphones are handed to it, and it
 * decides what to show. ValroLixManager serves it in the main process, ValroLixClient forwards to
 * it from the others.
 */
abstract class ScanCallback : BaseRepository(20000) {

    abstract fun onNewDeviceDiscovery(info: ScanDeviceInfo?)

    /** Whether a discovery is on screen; only the main process knows, elsewhere it's unsupported. */
    open fun isShowing(): Boolean {
        TriangleCompatUtils.reportUnsupported()
        return false
    }

    open fun setDiscoveryCount(i: Int) {
        LogUtil2.d(TAG, "setDiscoveryCount $i")
    }

    companion object {
        private const val TAG = "ScanCallback"

        /** The instance registered for this process; null before Koin has started. */
        @JvmStatic
        fun getInstance(): ScanCallback? =
            GlobalContext.getKoinApplicationOrNull()?.koin?.getOrNull<ScanCallback>(ScanCallback::class, null, null)
    }
}
