package app.work

import app.diagnosis.DiagnosisRequest
import app.diagnosis2.DiagnosisRepository

/**
 * Hands a manual diagnosis result to the caller waiting for it: the pending future of jsonCmd
 * completes with the address and the result JSON.
 */
class PostResultRunnable(
    private val address: String,
    private val jsonData: String?,
    private val repository: DiagnosisRepository,
    private val jsonCmd: String
) : Runnable {
    override fun run() {
        repository.manualResultFutures.remove(jsonCmd)?.complete(DiagnosisRequest(address, jsonData))
    }
}
