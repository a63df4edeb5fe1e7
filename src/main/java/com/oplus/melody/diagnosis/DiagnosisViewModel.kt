/*
 * Serves the diagnosis code: it exposes an earphone's ear status as LiveData, forwards JSON
 * diagnosis commands to the shared DiagnosisRepository and picks the diagnosis config for a
 * product. The config lookup works over the whitelist's diagnosisList in three steps. It matches
 * by product id or name, fills fields the match leaves null from the entry named
 * "baseDiagnosisCfg", then rejects the result if it needs a newer app version than the installed
 * one.
 */
package com.oplus.melody.diagnosis

import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.async.LiveDataHelper
import com.oplus.melody.common.data.BaseDTO
import com.oplus.melody.common.data.DiagnosisConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.common.util.PackageUtils
import com.oplus.melody.model.repository.earphone.EarStatusDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.ui.base.BaseViewModel
import app.diagnosis.DiagnosisRepository
import app.diagnosis.DiagnosisRequest
import java.util.concurrent.CompletableFuture
import app.devicecard4.WhitelistRepository

class DiagnosisViewModel : BaseViewModel() {
    /**
     * Resolved on first use and then reused for every command.
     */
    val apiService: DiagnosisRepository by lazy { DiagnosisRepository.getInstance() }

    @Suppress("UNCHECKED_CAST")
    fun getEarStatusLiveData(address: String?): LiveData<EarStatusDTO> = LiveDataHelper.distinctUntilChanged(
        LiveDataHelper.transformDirect(
            EarphoneRepository.getInstance().getEarphoneLiveDataByAddress(address)
        ) { it!!.earStatus }
    ) as LiveData<EarStatusDTO>

    /**
     * The future comes straight from the repository; this method adds no timeout or thread switch.
     */
    fun sendDiagnosisCommand(uuid: String?, jsonCmd: String): CompletableFuture<DiagnosisRequest?> {
        return apiService.requestFeedback(uuid, jsonCmd)
    }

    companion object {
        fun getEarphoneByAddress(address: String?): EarphoneDTO? {
            return EarphoneRepository.getInstance().getEarphoneByAddress(address)
        }

        fun findConfigFromDiagnosisList(productId: String, name: String?): DiagnosisConfigDTO? {
            val configList = WhitelistRepository.getInstance().diagnosisList
            var found: DiagnosisConfigDTO? = null
            // A null list behaves as an empty one, so the lookup ends as NOT_FOUND.
            for (config in configList ?: emptyList()) {
                val idMatched = TextUtils.equals(productId, config.id)
                // TextUtils.equals treats two nulls as equal, so a null name matches any config
                // whose name is also null.
                val nameMatched = TextUtils.equals(name, config.name)
                if (!idMatched && !nameMatched) {
                    continue
                }
                // A later partial match replaces an earlier one, and only a full match stops the
                // loop. For example, with productId p and name n over [A(id p, name x), B(id q,
                // name n)], the result is B.
                found = config
                if (idMatched && nameMatched) {
                    break
                }
            }
            if (found != null) {
                // Only the first entry named "baseDiagnosisCfg" is used, because of the break
                // after it.
                for (base in configList ?: emptyList()) {
                    if (!TextUtils.equals(base!!.name, "baseDiagnosisCfg")) {
                        continue
                    }
                    // The base is merged only when the match's minVersion is at least the base's.
                    // For example, a match at 5 with a base at 3 is merged, while a match at 2
                    // with a base at 3 is kept as it is.
                    if (found!!.minVersion >= base.minVersion) {
                        val origin = found
                        // Fill the fields the matched config leaves empty from the base config
                        val merged = BaseDTO.copyOf(origin, DiagnosisConfigDTO::class.java) as DiagnosisConfigDTO
                        if (origin.earTemperature == null) {
                            merged.earTemperature = base.earTemperature
                        }
                        if (origin.earbudsCharge == null) {
                            merged.earbudsCharge = base.earbudsCharge
                        }
                        if (origin.paramCheck == null) {
                            merged.paramCheck = base.paramCheck
                        }
                        if (origin.exceptions == null) {
                            merged.exceptions = base.exceptions
                        }
                        if (origin.earbudsRssi == null) {
                            merged.earbudsRssi = base.earbudsRssi
                        }
                        if (origin.earboxCharge == null) {
                            merged.earboxCharge = base.earboxCharge
                        }
                        if (origin.boxTemperature == null) {
                            merged.boxTemperature = base.boxTemperature
                        }
                        if (origin.usbTemperature == null) {
                            merged.usbTemperature = base.usbTemperature
                        }
                        if (origin.earChargeExp == null) {
                            merged.earChargeExp = base.earChargeExp
                        }
                        if (origin.earBatDropExp == null) {
                            merged.earBatDropExp = base.earBatDropExp
                        }
                        if (origin.earHealth == null) {
                            merged.earHealth = base.earHealth
                        }
                        if (origin.batDropLevel == null) {
                            merged.batDropLevel = base.batDropLevel
                        }
                        found = merged
                        LogUtil.debug("DiagnosisUtils") {
                            "findConfigFromDiagnosisList merged with base config, baseMinVer: ${base.minVersion}, minVer: ${found?.minVersion}"
                        }
                    } else {
                        LogUtil.debug("DiagnosisUtils") {
                            "findConfigFromDiagnosisList skip base config, baseMinVer: ${base.minVersion}, minVer: ${found?.minVersion}"
                        }
                    }
                    break
                }
                // The version check runs on the merged result. For example, minVersion 120 with
                // installed version 110 returns null even though a config matched.
                val versionCode = PackageUtils.getVersionCode(AppContext.context)
                if (found!!.minVersion > versionCode) {
                    LogUtil.warn(
                        "DiagnosisUtils",
                        "findConfigFromDiagnosisList return null. pkgVer: $versionCode, minVer: ${found.minVersion}"
                    )
                    return null
                }
            } else {
                LogUtil.warn(
                    "DiagnosisUtils",
                    "findConfigFromDiagnosisList NOT_FOUND id=$productId name=${LogUtil.mask(name)}"
                )
            }
            return found
        }
    }
}
