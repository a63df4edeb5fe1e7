package app.diagnosis

import androidx.lifecycle.LiveData
import app.async.ThreadExecutor
import app.feature.BaseRepository
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import java.util.concurrent.CompletableFuture

/**
 * Passes 15000 to BaseRepository; the companion logger is shared by every subclass.
 */
abstract class DiagnosisRepository : BaseRepository(15000) {

    companion object {
        val logger = ThreadExecutor("DiagnosisRepository")
    }

    abstract fun observeEarphone(): LiveData<EarphoneDTO>
    abstract fun observeResult(): LiveData<DiagnosisRequest>
    /**
     * Both requests return futures that complete with a DiagnosisRequest; the address may be null.
     */
    abstract fun requestDiagnosis(address: String?, jsonData: String): CompletableFuture<DiagnosisRequest>
    abstract fun saveReport(address: String?, jsonData: String, report: String)
    abstract fun requestFeedback(address:String?, jsonData: String): CompletableFuture<DiagnosisRequest>
}
