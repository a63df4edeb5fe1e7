/*
 * Runs one of seventeen numbered startup or background jobs chosen by taskId, on whichever thread
 * calls run or execute. The task keeps no state of its own beyond the id; each branch reads or
 * writes shared singletons such as TrackManager, SpeechAssistAgent, ObveToHelper and
 * SeedlingManager. Branches that need a Context take it from AppContext. Any id outside the
 * numbered cases shows a fallback toast.
 */
package app.startup

import account.AccountSdkAgent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Log
import app.ai.helpers.DeviceResUtils
import app.ai.helpers.MelodyPreferences
import app.ai.helpers.MelodyPreferences2
import app.ai.helpers.MelodyRegionUtils
import event.AnalyticsEventBuilder
import app.bluetooth.BluetoothService
import app.devicecard5.DispatchTask
import app.feedback2.FeedbackRepository
import app.feedback2.UploadResultListener
import com.oplus.melody.common.util.LogUtil2
import app.melody.settings.SettingsValueFunction
import app.model.MelodyModelManager
import app.obveto.ObveToHelper
import app.observer.TimestampSupplier
import app.oneshot.SpeechAssistAgent
import app.oneshot.WakeupServiceAgent
import app.utils.CommonUtils
import app.statement.StatementVersionRecord
import app.bluetooth4.AbstractEarphoneController.Provider
import app.callbacks3.TimingMessageSupplier
import app.tracking.TrackConfig
import app.tracking.TrackDebugTask
import app.tracking.TrackManager
import app.tracking.bridge.TrackLogHolder
import app.tracking.executor.TrackExecutor
import app.qualifier.AcLog
import collectlogs.CollectLogsManager
import collectlogs.CollectLogsNotifyHelper
import com.customer.feedback.sdk.FeedbackHelper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.ui.component.detail.personalnoise.PersonalNoiseItem
import com.oplus.mydevices.sdk.DeviceInfoManager2
import com.oplus.mydevices.sdk.device.DeviceInfo
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.util.SeedlingTool
import com.oplus.statistics.StatisticsExceptionHandler
import seedling.SeedlingManager
import support.DeviceListSupplier
import voiceassist.LogMessageSupplier as VoiceLogMessageSupplier
import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.ForkJoinPool
import kotlin.jvm.internal.Ref

class StartupTask(val taskId: Int) : Runnable {

    /**
     * A Context-only constructor always yields id 5, so run refreshes BluetoothService; the
     * context itself is discarded.
     */
    constructor(context: Context) : this(5)

    /**
     * Runs the task on the caller's thread. The tasks take the application context from
     * AppContext, so the given context is not read.
     */
    @Suppress("UNUSED_PARAMETER")
    fun execute(context: Context) = run()

    /**
     * Only some steps are wrapped in try blocks (in branches 0, 3, 7, 11, 12 and 14); an exception
     * anywhere else propagates to whoever called run.
     */
    @Override
    override fun run() {
        when (taskId) {
            0 -> {
                // The start time is handed to the timing log at the end of this branch.
                val currentTimeMillis: Long = System.currentTimeMillis()
                val context = AppContext.context
                val acLog = AcLog
                val config = TrackConfig()
                config.appCode = null
                config.channel = null
                config.region = null
                TrackManager.initialize(context, config)
                // AcLog.debugEnabled is set from LogUtil before it is read, so the debug task is
                // queued only when LogUtil reports debug.
                val isDebug = LogUtil.isDebug()
                try {
                    AcLog.debugEnabled = isDebug
                    if (isDebug) {
                        Log.d("OplusTrack-OplusTrack", "packageName:" + context.packageName + ",isDebug:" + isDebug)
                    }
                    if (AcLog.debugEnabled) {
                        TrackExecutor.execute(TrackDebugTask(context, isDebug))
                    }
                } catch (e: Exception) {
                    Log.e("OplusTrack-OplusTrack", e.toString())
                }
                // Install the statistics crash handler only once
                synchronized(TrackManager::class.java) {
                    try {
                        if (AcLog.debugEnabled) {
                            Log.d("OplusTrack-OplusTrack", "onError...")
                        }
                        // Because the null check and the assignment share the TrackManager lock,
                        // repeated or concurrent runs of task 0 create at most one handler.
                        if (TrackManager.exceptionHandler == null) {
                            val handler = StatisticsExceptionHandler()
                            handler.a = context.applicationContext
                            handler.b = Thread.getDefaultUncaughtExceptionHandler()
                            TrackManager.exceptionHandler = handler
                            val installed = TrackManager.exceptionHandler!!
                            if (installed !== installed.b) {
                                Thread.setDefaultUncaughtExceptionHandler(installed)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("OplusTrack-OplusTrack", e.toString())
                    }
                }
                // The logger is attached only after initialization and the handler setup have
                // finished.
                TrackLogHolder.logger = acLog
                LogUtil.debug("MelodyApplication", TimingMessageSupplier(currentTimeMillis, 1))
            }
            1 -> {
                AccountSdkAgent.refreshLoginStatus()
                AccountSdkAgent.refreshSsoId()
            }
            // Tasks 1 and 2 end with the same two account refreshes; task 2 first adjusts a
            // preference on older Android versions.
            2 -> {
                // SDK_INT <= 33 limits this step to Android 13 and earlier.
                if (Build.VERSION.SDK_INT <= 33) {
                    MelodyModelManager.getInstance().isFeatureTwoEnabled()
                    // The delay is written only when the running package is com.oplus.melody, so
                    // other packages leave the preference untouched.
                    if ("com.oplus.melody" == AppContext.context.getPackageName()) {
                        // 1209600000 ms is 14 days
                        MelodyPreferences.getPreferences("melody-model-settings").edit().putLong("request_sign_in_account_delay_time", 1209600000).apply()
                    }
                }
                AccountSdkAgent.refreshLoginStatus()
                AccountSdkAgent.refreshSsoId()
            }
            3 -> {
                // Feedback setup runs only in regions that MelodyRegionUtils reports as domestic
                // or compatible; elsewhere task 3 does nothing.
                if (MelodyRegionUtils.isDomesticOrCompatible()) {
                    // Catching Throwable keeps any failure in the feedback SDK setup inside run;
                    // it is only logged.
                    try {
                        val instance = FeedbackRepository
                        LogUtil.feedbackRepository = instance
                        val companion: FeedbackHelper.Companion = FeedbackHelper.Companion
                        // FeedbackRepository keeps the helper obtained for the application context
                        // before the companion settings are applied.
                        FeedbackRepository.helper = companion.getInstance(AppContext.context)
                        MelodyModelManager.getInstance().isFeatureThreeEnabled()
                        companion.setLogDebugging(false)
                        companion.setId(MelodyPreferences2.getMelodyAppSpId())
                        MelodyModelManager.getInstance().isFeatureOneEnabled()
                        companion.setDataSavedCountry(0)
                        companion.setUploadListener(UploadResultListener())
                        // The lazy value is created on first access here; the nullable cast lets
                        // null through, while a value of another type throws and lands in the
                        // catch.
                        companion.setRequestMadeListener(FeedbackRepository.contactLazy.value as FeedbackHelper.RequestMadeCallback?)
                    } catch (e: Throwable) {
                        LogUtil.error("FeedbackRepository", "init", e)
                    }
                }
            }
            4 -> {
                PersonalNoiseItem.refreshState()
            }
            5 -> {
                (CommonUtils.resolveExplicitClass(BluetoothService::class.java) as BluetoothService).refresh()
            }
            6 -> {
                // When no file name is pending, an empty string is passed instead of null.
                CollectLogsNotifyHelper.instance.showCompleteNotification(CollectLogsManager.instance.pendingFileName ?: "", true)
            }
            7 -> {
                try {
                    val application = AppContext.context
                    // Targets the custom_dress folder under the app cache directory; only
                    // IOException is caught, so other exceptions propagate.
                    val customDressDir = File(application.getCacheDir(), "custom_dress")
                    FileUtils.deleteFiles(customDressDir, arrayOf(customDressDir))
                } catch (e2: IOException) {
                    SettingsValueFunction.logError("onCleared delete temp file error:", e2.message, "CustomDressViewModel")
                }
            }
            8 -> {
                MelodyPreferences2.getAppVersion()
                val versionRecord = StatementVersionRecord("v6.3", 1)
                val event = AnalyticsEventBuilder("melody_privacy_agree", "10610001")
                // The DispatchTask runs on the common ForkJoinPool, so task 8 returns before the
                // version record and the event are handled.
                ForkJoinPool.commonPool().execute(DispatchTask(14, versionRecord, event))
            }
            9 -> {
                // disconnect is skipped when Provider has no instance; the broadcast is sent
                // either way.
                Provider.getInstance()?.disconnect()
                val intent = Intent("com.oplus.melody.strengthen.SWITCH_CLOSED")
                // The broadcast is limited to this app's own package, and receivers must hold the
                // named permission.
                intent.setPackage(AppContext.context.getPackageName())
                AppContext.context.sendBroadcast(intent, "com.oplus.permission.safe.IOT")
                LogUtil2.trace("StrengthenSwitchController.onCheckedChanged")
            }
            10 -> {
                val allDevices: List<DeviceInfo?> = DeviceInfoManager2.getAllDevices()
                LogUtil.debug("DeviceSdkHelper", DeviceListSupplier(2, allDevices))
                // Entries that are null or have an empty icon URL are skipped; each remaining URL
                // gets a URI permission grant.
                for (deviceInfo in allDevices) {
                    if (deviceInfo != null && !TextUtils.isEmpty(deviceInfo.getIconUrl())) {
                        DeviceResUtils.grantHeadsetUriPermission(deviceInfo.getIconUrl())
                    }
                }
            }
            11 -> {
                // BooleanRef carries the bind result out of the try block to the log supplier; if
                // binding throws, it stays false.
                val booleanRef: Ref.BooleanRef = Ref.BooleanRef()
                val currentTimeMillis: Long = System.currentTimeMillis()
                try {
                    val client = com.heytap.speechassist.conversation.sdk.a_2.a
                    // When the state read here equals 2, the bind counts as already successful and
                    // client.e is not called.
                    booleanRef.element = if (com.heytap.speechassist.conversation.sdk.a_2.h_4.get() == 2) {
                        true
                    } else {
                        client.e(
                            AppContext.context,
                            SpeechAssistAgent.bindCallback
                        )
                    }
                } catch (e3: Exception) {
                    LogUtil.error("SpeechAssistAgent", "bindService", e3)
                }
                // The outcome and the start time are logged on both the success and the failure
                // path.
                LogUtil.debug("SpeechAssistAgent", VoiceLogMessageSupplier(booleanRef, currentTimeMillis, 5))
            }
            12 -> {
                try {
                    val currentTimeMillis2: Long = System.currentTimeMillis()
                    // Unlike the bind branch, no success flag is kept; only the timing is logged,
                    // and only when the call returns normally.
                    com.heytap.speechassist.conversation.sdk.a_2.i(AppContext.context, null, 2)
                    LogUtil.debug("SpeechAssistAgent", TimestampSupplier(currentTimeMillis2, 2))
                } catch (e4: Exception) {
                    LogUtil.error("SpeechAssistAgent", "unbindService", e4)
                }
            }
            13 -> {
                // The cached status is cleared before getSpeechAssistSwitch is called, and the
                // callback is notified only when one is set.
                SpeechAssistAgent.switchStatus = null
                SpeechAssistAgent.callback?.setSwitch(SpeechAssistAgent.getSpeechAssistSwitch())
            }
            14 -> {
                try {
                    val currentTimeMillis3: Long = System.currentTimeMillis()
                    // With no service set, nothing is unbound, but the timing log is still
                    // written.
                    WakeupServiceAgent.service?.b()
                    LogUtil.debug("WakeupServiceAgent", TimingMessageSupplier(currentTimeMillis3, 7))
                } catch (e5: Exception) {
                    LogUtil.error("WakeupServiceAgent", "unbindService", e5)
                }
            }
            15 -> {
                val pendingAddress: String? = ObveToHelper.pendingAddress
                // Without a pending address no timeout entry is removed, but the toast and the
                // pending runnable still go ahead.
                if (pendingAddress != null) {
                    ObveToHelper.timeoutTasks.remove(pendingAddress)
                }
                AppContext.showToast(AppContext.context, AppContext.context.getString(2131821406))
                // The runnable runs only when both the holder and the value it returns are
                // non-null.
                val runnable: Runnable? = ObveToHelper.pendingRunnable?.get()
                runnable?.run()
            }
            16 -> {
                val list: MutableList<SeedlingCard> = SeedlingManager.listeners
                // Matching cards are copied out first, so the listeners list is not being iterated
                // while each card is updated.
                val seedlingCarousels = ArrayList<SeedlingCard>()
                for (seedlingCard in list) {
                    if (seedlingCard.getCardId() == 268454151) {
                        seedlingCarousels.add(seedlingCard)
                    }
                }
                for (seedlingCard2 in seedlingCarousels) {
                    // Each matching card gets its own defaultJson call.
                    SeedlingTool.updateData(seedlingCard2, SeedlingManager.defaultJson())
                }
            }
            else -> AppContext.showToast(AppContext.context, AppContext.context.getString(2131821532))
        }
    }
}
