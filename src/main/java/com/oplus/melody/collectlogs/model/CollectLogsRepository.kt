/*
 * Abstract contract for starting and stopping log collection and setting debug features on a
 * device by address, with one lazily chosen instance per process. The main process, where the
 * process name equals the package name, gets CollectLogsRepositoryServerImpl, and every other
 * process gets CollectLogsRepositoryClientImpl.
 */
package com.oplus.melody.collectlogs.model

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import collectlogs.CollectLogsInfo
import collectlogs.CollectLogsRepositoryServerImpl
import com.oplus.melody.common.util.ApplicationContextHolder
import com.oplus.melody.model.repository.earphone.CommandResult
import compat.TriangleCompatUtils
import app.feature.BaseRepository
import java.util.concurrent.CompletableFuture

abstract class CollectLogsRepository : BaseRepository(19000) {

    abstract fun startCollectLogs(address: String, type: Int, level: Int, module: Int): CompletableFuture<CollectLogsInfo>

    abstract fun updateCollectLogsInfo(): LiveData<CollectLogsInfo>

    abstract fun stopCollectLogs(address: String?, isIgnorePath: Boolean)

    abstract fun setDebugFeatureInfo(address: String?, info: FeatureInfoDTO): CompletableFuture<CommandResult>

    abstract fun getFeatureInfoMapLiveData(address: String): LiveData<Map<Int, FeatureInfoDTO>>

    companion object {
        const val TAG = "CollectLogsRepository"

        @JvmStatic
        val instance: CollectLogsRepository
            get() = sInstanceDelegate.value

        // lazy is synchronized by default, so the implementation is picked once, on first access
        // to instance. ApplicationContextHolder.context must already be set by then.
        private val sInstanceDelegate: kotlin.Lazy<CollectLogsRepository> = lazy {
            val context: Context = ApplicationContextHolder.context
            if (TextUtils.equals(context.packageName, TriangleCompatUtils.getProcessName(context))) {
                return@lazy CollectLogsRepositoryServerImpl()
            } else {
                return@lazy CollectLogsRepositoryClientImpl()
            }
        }
    }
}
