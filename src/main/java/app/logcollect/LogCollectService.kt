/*
 * Defines the repository contract for collecting logs from an earphone chosen by address. Feature
 * info and transfer progress come back as observable LiveData, and sends and transfer starts
 * finish through CompletableFuture. Callers get the single instance from getInstance(), which
 * resolves it lazily on first use.
 */
package app.logcollect

import androidx.lifecycle.LiveData
import app.bluetooth.RepositoryFactory
import app.feature.BaseRepository
import com.oplus.melody.collectlogs.model.FeatureInfoDTO
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import java.util.concurrent.CompletableFuture

abstract class LogCollectService : BaseRepository(19000) {
    companion object {
        @JvmField
        val FEATURE_TYPE = 0

        // Koin holds the process's implementation (server in the main process, client elsewhere).
        private val instanceLazy = lazy(RepositoryFactory(12))

        /**
         * The lazy value is created on the first call and then reused; the cast throws
         * ClassCastException if the factory yields another type.
         */
        @JvmStatic
        fun getInstance(): LogCollectService = instanceLazy.value as LogCollectService
    }

    abstract fun getFeatureInfos(address: String): LiveData<Map<Int, FeatureInfoDTO>?>

    abstract fun getTransferState(): LiveData<TransferState>

    abstract fun sendFeatureInfo(address: String?, info: FeatureInfoDTO?): CompletableFuture<EarphoneAddressStatus?>

    abstract fun setSwitching(address: String?, isSwitching: Boolean)

    abstract fun startTransfer(earSide: Int, logType: Int, logLevel: Int, address: String?): CompletableFuture<TransferState?>

    abstract fun stopCollect(address: String?)
}
