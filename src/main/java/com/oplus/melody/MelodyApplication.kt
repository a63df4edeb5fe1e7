/*
 * Runs the app's process startup. attachBaseContext fills AppContext, starts Koin and initializes
 * FeatureOptions before onCreate runs. onCreate then splits on the process name. The process named
 * after the package enables and starts the background service, checks stored statement acceptance
 * and queues startup work. Any other process only creates the shared singletons and registers a
 * receiver for the strengthen-switch broadcast. Both paths queue a final StartupTask on the common
 * ForkJoinPool.
 */
package com.oplus.melody

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils
import androidx.lifecycle.Observer
import app.ai.helpers.MelodyPreferences2
import app.ai.helpers.MelodyRegionUtils
import app.async.FeatureOptions
import app.async.MelodyThreads
import app.async.ThreadPools
import app.feedback2.FeedbackRepository
import app.format.ReminderTextSupplier
import app.melody.dispatch.DependencyFactory
import app.model.MelodyModelManager
import app.noise.init.SupportUtils
import app.startup.KoinModules
import app.startup.KoinSetupFunction
import app.startup.StartupRunnable
import app.startup.StartupTask
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.ServiceUtils
import compat.TriangleCompatUtils
import org.koin.core.context.startKoin
import prefs.repository.PreferencesRepository
import java.util.concurrent.ForkJoinPool

class MelodyApplication : Application() {
    /**
     * Built on the first read of value. onCreate reads it only outside the main process and casts
     * it to StrengthenSwitchReceiver, so the factory must produce that type or the cast throws
     * ClassCastException.
     */
    @JvmField
    val lazyReceiver: Lazy<*> = lazy(DependencyFactory(5))

    @JvmField
    val lazyKoinModule: Lazy<*> = lazy(ReminderTextSupplier(this, 1))

    /**
     * Called from both branches of onCreate. It runs MelodyModelManager.init, then creates
     * SupportUtils at most once.
     */
    fun initSingletonInstance() {
        MelodyModelManager.init(this)
        // Double-checked locking. The outer check skips the lock once the instance exists. The
        // inner check stops a thread that waited on the lock from replacing an instance another
        // thread just created.
        if (SupportUtils.sInstance == null) {
            synchronized(SupportUtils::class.java) {
                if (SupportUtils.sInstance == null) {
                    SupportUtils.sInstance = SupportUtils()
                }
            }
        }
    }

    /**
     * AppContext.application and AppContext.context are assigned before anything else here because
     * onCreate later reads them for the statement check.
     */
    public override fun attachBaseContext(context: Context?) {
        super.attachBaseContext(context)
        AppContext.application = this
        AppContext.context = this
        KoinModules.rootScope
        // The lambda's receiver is the Koin application being built; the Application itself is
        // passed to KoinSetupFunction explicitly.
        startKoin { KoinSetupFunction(this@MelodyApplication, 0).invoke(this) }
        // Missing assets or resources are only reported; startup continues.
        if (assets == null || resources == null) {
            TriangleCompatUtils.reportError("MelodyApplication.attachBaseContext")
        }
        FeatureOptions.init(this)
    }

    override fun onCreate() {
        super.onCreate()
        FeedbackRepository.INSTANCE
        // Queued on the shared pool, so it runs concurrently with the rest of onCreate, in every
        // process.
        ForkJoinPool.commonPool().execute(StartupTask(3))
        // True only in the process whose name equals the package name. Every other process of the
        // app takes the else branch.
        if (TextUtils.equals(packageName, TriangleCompatUtils.getProcessName(this))) {
            ServiceUtils.enableBackgroundService(this)
            if (DeviceUtils.usesSeparateStatements(AppContext.application)) {
                // The stored acceptance is kept only while the agreement version is still v1.7
                var agreementUpToDate = false
                // When the version is reported outdated, agreementUpToDate stays false and the
                // reset below always runs. Otherwise, for example, a cached version of "v1.2" (the
                // default when nothing is stored) resets, and "v1.7" keeps the values.
                if (!MelodyPreferences2.isStatementVersionOutdated()) {
                    val version: String? = MelodyPreferences2.getCachedPreferenceValue(
                        "v1.2",
                        "user_agreement_statement_version"
                    )
                    MelodyModelManager.getInstance().isFeatureTwoEnabled()
                    agreementUpToDate = "v1.7" == version
                }
                if (!agreementUpToDate) {
                    if (LogUtil2.isDebugEnabled()) {
                        LogUtil2.d("MelodyPreferences", "resetPrivacyStatementAndBasicFunctionsOnlyValue")
                    }
                    // Each record flag is ORed with its current acceptance. For example, privacy
                    // accepted true with record false stores true, so a past acceptance survives
                    // in the record. The two acceptance flags are then cleared.
                    PreferencesRepository.getInstance().createEditor()
                        .putBoolean(
                            "has_privacy_statement_accepted_record",
                            MelodyPreferences2.isStatementAccepted() || MelodyPreferences2.getCachedPreferenceValue(
                                false,
                                "has_privacy_statement_accepted_record"
                            )
                        )
                        .putBoolean(
                            "has_agreement_statement_accepted_record",
                            MelodyPreferences2.isBasicFunctionsOnlyAccepted() || MelodyPreferences2.getCachedPreferenceValue(
                                false,
                                "has_agreement_statement_accepted_record"
                            )
                        )
                        .putBoolean("hey_melody_statement_accepted", false)
                        .putBoolean("use_basic_functions_only_accepted", false).apply()
                }
            } else {
                // Queues StartupTask(10) on the single-thread executor only when both the region
                // check passes and statement_accepted is already true.
                if (MelodyRegionUtils.isDomesticAndroid13Plus() && MelodyPreferences2.getCachedPreferenceValue(
                        false,
                        "statement_accepted"
                    )
                ) {
                    ThreadPools.Single.EXECUTOR.execute(StartupTask(10))
                }
                // On a mismatch, the stored version becomes v6.3 and both acceptance flags are
                // cleared in one editor batch.
                if (MelodyPreferences2.isStatementVersionMismatch()) {
                    MelodyPreferences2.getAppVersion()
                    if (LogUtil2.isDebugEnabled()) {
                        LogUtil2.d(
                            "MelodyPreferences",
                            "resetPrivacyStatementAndBasicFunctionsOnlyValue ver=" + "v6.3"
                        )
                    }
                    PreferencesRepository.getInstance().createEditor()
                        .putString("statement_version", "v6.3")
                        .putBoolean("statement_accepted", false)
                        .putBoolean("use_basic_functions_only_accepted", false).apply()
                }
            }

            initSingletonInstance()
            LogUtil2.d("MelodyApplication", "btInit ...")
            // The runnable is handed to MelodyPreferences2, which decides when it runs, rather
            // than running here directly.
            MelodyPreferences2.runWhenPrivacyAvailable(StartupRunnable(this, 0))
            ServiceUtils.startBackgroundService(this, false)
            MelodyThreads.MainThread.executor.execute(StartupTask(8))
        } else {
            initSingletonInstance()
            // Only the SWITCH_CLOSED action is matched. The permission string is passed along with
            // the filter to IntentUtil.registerReceiver.
            val filter = IntentFilter()
            filter.addAction("com.oplus.melody.strengthen.SWITCH_CLOSED")
            IntentUtil.registerReceiver(
                this,
                lazyReceiver.value as StrengthenSwitchReceiver,
                filter,
                "com.oplus.permission.safe.IOT",
                null
            )
        }
        MelodyRegionUtils.isNotSupportedFeature()
        // Queued last, after either branch has finished its setup.
        ForkJoinPool.commonPool().execute(StartupTask(0))
    }

    /**
     * Only logs, and reports the switch-closed action as an error; other actions are only logged.
     * In the main process it is also the Bluetooth-enabled observer: turning Bluetooth on starts
     * the background service.
     */
    class StrengthenSwitchReceiver : BroadcastReceiver(), Observer<Boolean> {
        /**
         * Only a true value starts the service; false is ignored.
         */
        override fun onChanged(value: Boolean) {
            if (value) {
                ServiceUtils.startBackgroundService(AppContext.context, false)
            }
        }

        override fun onReceive(context: Context?, intent: Intent) {
            val action = intent.action
            LogUtil2.i("MelodyApplication") { "onReceive: $action" }
            // The constant is compared first, so a null action simply fails the match.
            if ("com.oplus.melody.strengthen.SWITCH_CLOSED" == action) {
                TriangleCompatUtils.reportError("MelodyApplication.ACTION_STRENGTHEN_SWITCH_CLOSED")
            }
        }
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
        @JvmField val sState = 0
    }
}
