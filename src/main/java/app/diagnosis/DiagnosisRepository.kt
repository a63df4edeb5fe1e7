package app.diagnosis

import androidx.lifecycle.LiveData
import app.async.ThreadExecutor
import app.bluetooth.RepositoryFactory
import app.feature.BaseRepository
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import java.util.concurrent.CompletableFuture

/**
 * Passes 15000 to BaseRepository; the companion executor is shared by every subclass.
 */
abstract class DiagnosisRepository : BaseRepository(15000) {

    companion object {
        val executor = ThreadExecutor("DiagnosisRepository")

        // Koin holds the process's implementation (server in the main process, proxy elsewhere).
        private val instanceLazy = lazy(RepositoryFactory(22))

        @JvmStatic
        fun getInstance(): DiagnosisRepository = instanceLazy.value as DiagnosisRepository
    }

    abstract fun observeEarphone(): LiveData<EarphoneDTO>
    abstract fun observeResult(): LiveData<DiagnosisRequest>
    /**
     * Both requests return futures that complete with a DiagnosisRequest; the address may be null.
     */
    abstract fun requestDiagnosis(address: String?, jsonCmd: String?): CompletableFuture<DiagnosisRequest?>
    abstract fun saveReport(address: String?, jsonCmd: String?, jsonData: String?)
    abstract fun requestFeedback(address: String?, jsonCmd: String?): CompletableFuture<DiagnosisRequest?>
}
