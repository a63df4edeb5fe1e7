/*
 * Handles the completion of two asynchronous steps of an EarDetection run, taking a result and a
 * throwable in the shape of a whenComplete handler, with kind choosing the step. For kind 0 it
 * logs a failed start, stamps the detect time, waits the configured delay and hands the next
 * queued id to autoDetect. For any other kind it checks the device-info answer and either restarts
 * detection or reports the answer through the owner's callback. All state lives on the owner:
 * requestTimes, iotInfo, activeEarphone, isDetecting and remainIdsList.
 */
package app.detection

import app.bluetooth7.GoldHearingRouter
import app.ai.helpers.MelodyPreferences2
import app.data.model.DiagnosisIds
import app.data.model.DiagnosisResult
import app.diagnosis.DiagnosisRequest
import app.logging.LogHelper
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil
import android.text.TextUtils
import diagnosis.DiagnosisUtils
import java.util.concurrent.TimeoutException

class DiagnosisCallback(
    val owner: EarDetection,
    val kind: Int
) : (Any?, Any?) -> Any? {

    override fun invoke(arg1: Any?, arg2: Any?): Any? {
        when (kind) {
            // Result of starting the diagnosis
            0 -> {
                val deviceinfo = arg1 as DiagnosisRequest?
                val ex = arg2 as Throwable?

                if (!DiagnosisUtils.isResponseOk(deviceinfo)) {
                    LogUtil.log(5, "EarDetection", "startDiagnosis failed, info: $deviceinfo", ex)
                }

                owner.detectTime = System.currentTimeMillis()
                LogUtil.logLazy("EarDetection", DelayMessageSupplier(owner, 0))
                // With no diagnosis config, the delay is 0.
                val delayTime = owner.diagnosisManager.diagnosisConfig?.delayDetection ?: 0L
                owner.diagnosisManager.delay(delayTime)
                // Taking the head with removeAt(0) consumes each queued id once, and an empty
                // queue makes autoDetect receive null.
                owner.autoDetect(owner.remainIdsList.takeIf { it.isNotEmpty() }?.removeAt(0))
            }

            // Result of requesting the device info; retries while the answer is not usable yet
            else -> {
                val earphoneInfo = arg1 as DiagnosisResult?
                val ex = arg2 as Throwable?
                LogUtil.logWithError("EarDetection", "requestDeviceInfo.whenComplete, requestTimes: ${owner.requestTimes}\n, result: $earphoneInfo\n", ex)
                // The retry limit is 3 when basic functions are allowed and 6 otherwise.
                val times = if (MelodyPreferences2.isBasicFunctionsAllowed()) 3 else 6
                // Once requestTimes reaches the limit, or a "diagnostic" scenario is active for
                // the address, no retry happens and the answer is reported as it is.
                if (owner.requestTimes < times && !GoldHearingRouter.ToneManagerHolder.instance.isScenarioActive(earphoneInfo?.address, "diagnostic")) {
                    if (ex is TimeoutException || !DiagnosisUtils.isDetailValid(earphoneInfo)) {
                        owner.startDetecting(false)
                        return Unit
                    }
                    // A serial of "NA" only causes a retry while requestTimes is below 3. For
                    // example, at requestTimes 4 with a limit of 6, a valid detail with serial
                    // "NA" is reported.
                    if (TextUtils.equals(earphoneInfo?.detail?.get(0)?.sn, "NA") && owner.requestTimes < 3) {
                        owner.startDetecting(false)
                        return Unit
                    }
                }

                // This check runs again because control also reaches here after the retries are
                // used up, with an answer that may still be invalid.
                val valid = DiagnosisUtils.isDetailValid(earphoneInfo)
                val callback = owner.callback
                if (valid) {
                    owner.activeEarphone = owner.diagnosisManager.earphone
                    owner.iotInfo = earphoneInfo
                    callback.invoke(DiagnosisIds.DiagnosisCommand.EAR_SN.id, JsonUtils.toJsonString(earphoneInfo))
                } else {
                    // For an invalid answer, the earlier stored info is sent again with status
                    // "0", and nothing is sent if none was stored.
                    owner.iotInfo?.let {
                        it.status = "0"
                        callback.invoke(DiagnosisIds.DiagnosisCommand.EAR_SN.id, JsonUtils.toJsonString(it))
                    }
                    owner.isDetecting = false
                    LogHelper.logConcat("requestDeviceInfo. earphoneInfo is invalid, earphoneInfo: ", LogUtil.toLogString(earphoneInfo), "EarDetection")
                }

                // This is reached only when no retry was started, so the next request sequence
                // counts from zero.
                owner.requestTimes = 0
            }
        }
        return Unit
    }
}
