/*
 * Each case reaches a different singleton or agent, and most guard against a missing instance by
 * skipping the work. Type 0 finishes the scan-failure path started in DeviceCache. Types 5, 7, 8
 * and 9 deal with a messenger request, a speech assistant wake lock and binding to a voice wakeup
 * service. Any number not listed shows a toast.
 */
package meltetec

import android.content.Context
import android.os.Handler
import android.os.RemoteException
import android.util.Log
import app.agent.DeviceAgent
import app.async.MelodyThreads
import app.async.MessengerClientHelper
import kotlin.Pair as CategoryVersionPair
import app.detail.LogSupplier
import app.devicecard.AcceptAdapter
import app.events2.MultiFunction
import compat.TriangleCompatUtils
import app.oneshot.SpeechAssistAgent
import app.oneshot.WakeupServiceAgent
import app.result.ResultFactory
import app.startup.StartupTask
import app.state2.DeviceStateBase
import app.stats.EventReporter
import com.heytap.speechassist.conversation.sdk.SpeechAssistSDK
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeferredValueSupplier
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.ServiceUtils
import com.oplus.melody.diagnosis.manual.buttoncheck.BackPressCallback
import com.oplus.ovoicemanager.wakeup.service.HotwordRecordingListener
import com.oplus.ovoicemanager.wakeup.service.IVoiceWakeupManager
import com.oplus.ovoicemanager.wakeup.service.OVMSClientAgent
import java.util.concurrent.TimeUnit

// Runs one of several unrelated tasks, selected by mType.
class TaskRunnable(val mType: Int) : Runnable {

    override fun run() {
        val context: Context
        when (this.mType) {
            // Every pending stop runnable is removed from the main handler so that none fires
            // later, and the map is cleared so that stopBleScan's empty check passes and the scan
            // stops.
            0 -> {
                val collection = DeviceCache.mPendingStopScan.values
                for (runnable in collection) {
                    MelodyThreads.MainThread.mainHandler
                        .removeCallbacks(runnable)
                }
                DeviceCache.mPendingStopScan.clear()
                DeviceCache.stopBleScan("onScanFailed")
            }
            1 -> EventReporter.reportEvent(89, "", "", "", "20")
            2 -> {
                // Does nothing when no DeviceAgent instance exists.
                val agent: DeviceAgent? = DeviceAgent.getInstance()
                if (agent != null) {
                    agent.refresh()
                }
            }
            3 -> ServiceUtils.startService()
            4 -> BackPressCallback.resumeCheckTask()
            5 -> {
                // If request 1002 gets no reply within one second, the future completes with a
                // result built from the pair ("value", "timeout"), so the AcceptAdapter still runs
                // after about one second at most.
                val future = MessengerClientHelper.sendRequest(1002, null, null as Handler.Callback?)
                    .completeOnTimeout(
                        ResultFactory.create(CategoryVersionPair("value", "timeout")),
                        1L,
                        TimeUnit.SECONDS
                    )
                val multiFunction = MultiFunction(16)
                future.thenAccept(AcceptAdapter(28, multiFunction))
            }
            6 -> TriangleCompatUtils.reportError("ExceptionCatchHandler.uncaughtException")
            7 -> try {
                // The wake lock is taken only while the screen is not interactive, and the start
                // time is passed to the log supplier; any exception is logged, not thrown.
                if (DeviceStateBase.getInstance().isScreenInteractive()) {
                    LogUtil2.i("SpeechAssistAgent", "checkAcquireWakeLock screen is on!")
                } else {
                    val time: Long = System.currentTimeMillis()
                    val sdkInstance: SpeechAssistSDK? = SpeechAssistAgent.getSdkInstance()
                    if (sdkInstance != null) {
                        sdkInstance.acquireWakeLock()
                    }
                    LogUtil2.d(
                        "SpeechAssistAgent",
                        DeferredValueSupplier(time, 7)
                    )
                }
            } catch (e: Exception) {
                LogUtil2.e("SpeechAssistAgent", "checkAcquireWakeLock", e)
            }
            8 -> {
                LogUtil2.i("WakeupServiceAgent", "mUnbindRunnable run!")
                val clientAgent: OVMSClientAgent? = WakeupServiceAgent.service
                // The unbind work is posted as StartupTask(14) to the agent's handler only when a
                // bound client exists, and it is skipped when that handler is null.
                if (clientAgent == null || !clientAgent.isBound()) {
                    LogUtil2.i("WakeupServiceAgent", "unbindService not bond return")
                } else {
                    LogUtil2.v("WakeupServiceAgent", "unbindService")
                    val handler: Handler? = WakeupServiceAgent.getHandler()
                    if (handler != null) {
                        handler.post(StartupTask(14))
                    }
                }
            }
            9 -> try {
                val time: Long = System.currentTimeMillis()
                val clientAgent: OVMSClientAgent? = WakeupServiceAgent.service
                // The logged value stays null when there is no service, becomes -1 when the
                // service is not bound, and becomes 0 when it is bound, even if establishSession
                // failed or threw.
                var integer: Int? = null
                if (clientAgent != null) {
                    val hotwordRecordingListener: HotwordRecordingListener? =
                        WakeupServiceAgent.recordingListener
                    var i: Int
                    if (clientAgent.isBound()) {
                        val sessionListener = OVMSClientAgent.SessionListener()
                        sessionListener.listener = hotwordRecordingListener
                        val manager = clientAgent.manager
                        try {
                            val wakeupManager: IVoiceWakeupManager? = manager.wakeupManager
                            if (wakeupManager == null) {
                                Log.e("OVMS-OplusVoiceWakeupManager", "establishSession failed.")
                            } else {
                                wakeupManager.establishSession(sessionListener)
                            }
                        } catch (e: RemoteException) {
                            e.printStackTrace()
                        }
                        i = 0
                    } else {
                        i = -1
                    }
                    integer = i
                }
                LogUtil2.d("WakeupServiceAgent", LogSupplier(integer, time, 5))
            } catch (e: Exception) {
                LogUtil2.e("WakeupServiceAgent", "onServiceConnected", e)
            }
            else -> {
                // The toast text is a string resource read through the application context.
                context = AppContext.context
                AppContext.showToast(context, context.getString(2131821532))
            }
        }
    }
}
