/*
 * Abstract contract for device diagnostics keyed by address: sending diagnostic commands, storing
 * and reading manual diagnostic results, and exposing JSON result and active-earphone live data.
 * getInstance returns one lazily created instance per process, DiagnosisRepositoryServerImpl in
 * the main process and DiagnosisRepositoryClientImpl in any other process.
 */
package com.oplus.melody.diagnosis.model

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.LiveData
import com.oplus.melody.common.util.ApplicationContextHolder
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import compat.TriangleCompatUtils
import diagnosis.DiagnosisRepositoryClientImpl
import diagnostics.DiagnosisResult
import app.feature.BaseRepository
import utils.NamedThreadExecutor
import java.util.concurrent.CompletableFuture
import java.util.concurrent.Executor

abstract class DiagnosisRepository : BaseRepository(15000) {

    abstract fun updateManualDiagnosticResult(address: String, branchId: String, nodeId: String)

    abstract fun sendDiagnosticCommand(address: String, command: String): CompletableFuture<DiagnosisResult?>

    abstract fun getManualDiagnosticResult(address: String, scenario: String): CompletableFuture<DiagnosisResult?>

    abstract fun getJsonDataInfo(): LiveData<DiagnosisResult?>

    abstract fun onUpdateActiveEarphone(): LiveData<EarphoneDTO?>

    companion object {
        const val TAG = "DiagnosisRepository"
        // Created once, when the companion object is first initialized, with TAG as the name
        // passed to NamedThreadExecutor.
        private val diagnosisThread: Executor = NamedThreadExecutor(TAG)

        private val sInstanceDelegate: kotlin.Lazy<DiagnosisRepository> = lazy {
            val context: Context = ApplicationContextHolder.context
            // TextUtils.equals handles null, so a null process name does not match the package
            // name and selects the client implementation.
            val cName = TriangleCompatUtils.getProcessName(context)
            if (TextUtils.equals(context.packageName, cName)) {
                DiagnosisRepositoryServerImpl()
            } else {
                DiagnosisRepositoryClientImpl()
            }
        }

        // @JvmStatic lets Java callers use DiagnosisRepository.getInstance() without going through
        // Companion, and each call returns the same lazily built object.
        @JvmStatic
        fun getInstance(): DiagnosisRepository {
            return sInstanceDelegate.value
        }
    }
}
