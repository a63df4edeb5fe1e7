/*
 * Client side of the diagnosis repository: it turns each call into a numbered Messenger request,
 * and DiagnosisRepository.handleMessage answers those same codes. Codes 15001 and 15003 stream
 * LiveData, 15002 and 15004 return futures, and 15005 delivers a report. Arguments travel in a
 * bundle under the keys arg1, arg2 and arg3, which the server reads back by the same names.
 */
package app.diagnosis2

import android.os.Handler

import androidx.lifecycle.LiveData
import app.async.MessengerClientHelper
import app.async.MessengerLiveData
import androidx.core.os.bundleOf
import app.diagnosis.DiagnosisRepository
import app.diagnosis.DiagnosisRequest
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import java.util.concurrent.CompletableFuture

class DiagnosisRemoteProxy : DiagnosisRepository() {
    override fun observeEarphone(): LiveData<EarphoneDTO> {
        // The server answers code 15001 by subscribing this request to its earphoneLiveData.
        return MessengerLiveData(15001, null, EarphoneDTO::class.java)
    }

    override fun observeResult(): LiveData<DiagnosisRequest> {
        return MessengerLiveData(15003, null, DiagnosisRequest::class.java)
    }

    override fun requestFeedback(address: String?, jsonCmd: String?): CompletableFuture<DiagnosisRequest?> {
        // arg2 carries the caller's JSON unchanged, and the server parses its cmd field. If that
        // JSON has no cmd, the future fails with the invalid-address error.
        return MessengerClientHelper.sendRequest(15002,
                bundleOf(Pair("arg1", address), Pair("arg2", jsonCmd)), DiagnosisRequest::class.java)
                .thenApply {
                    // The reply carries the result as JSON under "value"; none gives a null result.
                    it as DiagnosisRequest?
                }
    }

    override fun requestDiagnosis(address: String?, jsonCmd: String?): CompletableFuture<DiagnosisRequest?> {
        // arg2 is the fixed string "1001", which the repository also holds as JSON_CMD_MANUAL, so
        // the server files the pending future under that key.
        return MessengerClientHelper.sendRequest(15004,
                bundleOf(Pair("arg1", address), Pair("arg2", "1001")), DiagnosisRequest::class.java)
                .thenApply {
                    it as DiagnosisRequest?
                }
    }

    override fun saveReport(address: String?, jsonCmd: String?, jsonData: String?) {
        // arg3 carries the report JSON. No callback is passed and the returned value is not kept.
        MessengerClientHelper.sendRequest(15005,
                bundleOf(Pair("arg1", address), Pair("arg2", "1001"), Pair("arg3", jsonData)), null as Handler.Callback?)
    }
}
