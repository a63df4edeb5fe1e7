package app.runnable

import android.text.TextUtils
import app.diagnosis.DiagnosisRequest
import app.diagnosis2.DiagnosisRepository
import com.oplus.melody.btsdk.api.data.DiagnosisJsonDataInfo
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2

/**
 * Delivers a diagnosis answer from the earphone: every observer of the results gets it, and the
 * command waiting for it (keyed by the answer's cmd) completes with it.
 */
class DiagnosisDataRunnable(
    private val jsonDataInfo: DiagnosisJsonDataInfo,
    private val repository: DiagnosisRepository
) : Runnable {
    override fun run() {
        val request = DiagnosisRequest(jsonDataInfo.address, jsonDataInfo.jsonData)
        repository.diagnosticResultLiveData.setValueIfChanged(request)
        val baseReq = JsonUtils.parseDataObject(DiagnosisJsonDataInfo.BaseReq::class.java, jsonDataInfo.jsonData)
            as DiagnosisJsonDataInfo.BaseReq?
        val cmd = baseReq?.cmd
        if (TextUtils.isEmpty(cmd)) {
            LogUtil2.w("DiagnosisRepository", "onDiagnosisData, no cmd, jsonData: ${jsonDataInfo.jsonData}")
            return
        }
        repository.pendingCommands.remove(cmd)?.complete(request)
    }
}
