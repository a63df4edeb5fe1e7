/*
 * A bound service that exposes ear diagnosis to other processes through IDetectInterface. onCreate
 * builds one EarDetection with onDetectCallback as its sink and starts detecting right away.
 * Binder calls then register callbacks, queue diagnosis ids, request a rescan or stop detection.
 * Each result EarDetection reports is broadcast to the registered IDetectCallback instances and
 * routed by diagnosis id to a repair, device-info or plain result message. onDestroy drops the
 * callbacks and stops detection.
 */
package com.oplus.melody.diagnosis.api

import android.content.Intent
import android.os.IBinder
import android.os.RemoteCallbackList
import android.text.TextUtils
import androidx.lifecycle.LifecycleService
import app.async.MelodyThreads
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.postmanservice.diagnosisengine.IDetectCallback
import com.oplus.postmanservice.diagnosisengine.IDetectInterface
import app.detection.EarDetection
import app.data.model.DiagnosisIds

class EarDiagnosisService : LifecycleService() {
    /**
     * RemoteCallbackList drops a callback when its process dies, so clients that vanish without
     * unregistering stop receiving broadcasts.
     */
    private val callbacks = RemoteCallbackList<IDetectCallback>()
    /**
     * Null until onCreate; the binder methods skip their work while it is null.
     */
    private var earDetection: EarDetection? = null
    private val binder: IDetectInterface.Stub = object : IDetectInterface.Stub() {
        override fun registerCallback(callback: IDetectCallback) {
            LogUtil.debug(TAG) { "registerCallback, $callback" }
            callbacks.register(callback)
        }

        override fun unregisterCallback(callback: IDetectCallback) {
            LogUtil.debug(TAG) { "unregisterCallback, $callback" }
            callbacks.unregister(callback)
        }

        override fun requestDeviceInfo() {
            LogUtil.info(TAG, "requestDeviceInfo")
            // The local copy lets the null check and the call see the same instance.
            val earDetection = earDetection
            earDetection?.startDetecting(true) ?: LogUtil.warn(
                TAG,
                "IDetectInterface.requestDeviceInfo, earDetection is null"
            )
        }

        override fun run(diagnosisIds: List<String?>?) {
            // Any running detection is stopped first, even when the new id list turns out to be
            // empty.
            earDetection?.stopDetect()
            if (diagnosisIds.isNullOrEmpty()) {
                LogUtil.warn(TAG, "run, diagnosisIds is null or empty")
                return
            }
            LogUtil.debug(TAG) { "run, diagnosisIds = $diagnosisIds" }
            // Requested ids are sorted into the predefined groups, in group order rather than
            // request order, and ids in no group are ignored. For example, groups [[a, b], [c]]
            // with request [c, b, z] give addDetectIds([b]) and then addDetectIds([c]). Detection
            // groups pass false, and the feedback groups below pass true.
            for (idsList in DiagnosisIds.DIAGNOSIS_DETECTION_IDS) {
                val ids = ArrayList<String>()
                for (id in idsList) {
                    if (diagnosisIds.contains(id)) {
                        ids.add(id)
                    }
                }
                if (ids.isNotEmpty()) {
                    val earDetection = earDetection
                    if (earDetection != null) {
                        earDetection.addDetectIds(ids, false)
                    } else {
                        LogUtil.warn(
                            TAG,
                            "IDetectInterface.run, earDetection is null"
                        )
                    }
                }
            }
            for (idsList in DiagnosisIds.DIAGNOSIS_FEEDBACK_IDS) {
                val ids = ArrayList<String>()
                for (id in idsList) {
                    if (diagnosisIds.contains(id)) {
                        ids.add(id)
                    }
                }
                if (ids.isNotEmpty()) {
                    val earDetection = earDetection
                    if (earDetection != null) {
                        earDetection.addDetectIds(ids, true)
                    } else {
                        LogUtil.warn(
                            TAG,
                            "IDetectInterface.run, earDetection is null"
                        )
                    }
                }
            }
        }

        override fun repair(parameters: List<String?>?) {
            LogUtil.debug(TAG) { "repair, $parameters" }
            earDetection?.let { detection ->
                LogUtil.debug("EarDetection") { "repair, $parameters" }
                // Only id 1001 triggers a repair action. The rescan is posted to the main thread
                // because binder calls arrive on binder threads.
                if (parameters?.contains("1001") == true) {
                    MelodyThreads.runOnMain {
                        detection.rescanEar()
                    }
                }
            }
        }

        override fun stopDetect() {
            LogUtil.info(TAG, "stopDetect")
            earDetection?.stopDetect()
        }
    }

    /** Receives each detection result: the diagnosis id (or ids) and the result JSON. */
    fun interface DetectCallbackFunction {
        operator fun invoke(diagnosisId: String?, resultJson: String?)
    }

    override fun onCreate() {
        super.onCreate()
        LogUtil.info(TAG, "onCreate")
        earDetection = EarDetection(this, DiagnosisViewModel(), ::onDetectCallback)
        earDetection!!.startDetecting(true)
    }

    private fun onDetectCallback(diagnosisId: String?, resultJson: String?) {
        try {
            // beginBroadcast must be paired with finishBroadcast, which the finally block ensures
            // even when a callback throws.
            val count = callbacks.beginBroadcast()
            LogUtil.verbose(
                TAG,
                "onDetectCallback, diagnosisId: $diagnosisId, resultJson: $resultJson, callbacks: $callbacks"
            )
            // An exception from any callback ends the loop for the remaining callbacks and is only
            // logged.
            for (i in 0..<count) {
                if (TextUtils.equals("1001", diagnosisId)) {
                    callbacks.getBroadcastItem(i)
                        .sendRepairResult(
                            if (resultJson.isNullOrEmpty()) "DONE" else diagnosisId,
                            resultJson
                        )
                } else if (TextUtils.equals(
                        DiagnosisIds.DiagnosisCommand.EAR_SN.id,
                        diagnosisId
                    )
                ) {
                    callbacks.getBroadcastItem(i).sendDeviceInfo(resultJson)
                } else {
                    callbacks.getBroadcastItem(i).sendResult(diagnosisId, resultJson)
                }
            }
        } catch (e: Exception) {
            LogUtil.error(TAG, "onDetectCallback, diagnosisId: $diagnosisId", e)
        } finally {
            callbacks.finishBroadcast()
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogUtil.debug(TAG) { "onStartCommand, intent: $intent, flags: $flags, startId: $startId" }
        super.onStartCommand(intent, flags, startId)
        // The system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent): IBinder? {
        super.onBind(intent)
        LogUtil.debug(TAG) { "onBind, intent: $intent" }
        return binder
    }

    override fun onUnbind(intent: Intent?): Boolean {
        LogUtil.warn(TAG, "onUnbind, intent: $intent")
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // kill unregisters every callback so that no later broadcast reaches clients; detection is
        // stopped afterwards.
        callbacks.kill()
        earDetection?.stopDetect()
        LogUtil.warn(TAG, "onDestroy")
    }

    companion object {
        private const val TAG: String = "EarDiagnosisService"
        const val IDLE_STATE: Int = 0
    }
}
