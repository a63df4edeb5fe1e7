/*
 * Bootstraps the application process. attachBaseContext publishes the application as the shared
 * context. onCreate then queues preloading and, in the main process only, reconciles stored
 * statement-acceptance flags, sets up the router and waits for basic-function acceptance before
 * subscribing to the Bluetooth permission value. Other processes only get the router setup before
 * the shared tail of onCreate. Each permission value then leads either to service and whitelist
 * setup followed by notifier start, or to device-card loading. Tracking setup and activity-path
 * resolution are static entry points for other code.
 */
package com.oplus.melody

import core.AppExecutors
import app.async.ClassRef
import core.ContextInitializer
import core.FutureUtils
import core.InitTask
import core.SimpleTask
import core.TaskExecutors

import router.Router

import privacy.PrivacyManager

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log

import androidx.lifecycle.Observer

import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.CommonLists
import com.oplus.melody.common.util.ServiceUtils
import com.oplus.melody.common.util.ApplicationContextHolder
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.app.discovery.DiscoveryDialogActivity
import com.oplus.melody.app.statement.MyDeviceStatementRqActivity
import com.oplus.melody.app.statement.PermissionRqActivity
import com.oplus.melody.app.statement.StatementActivity
import com.oplus.melody.mydevices.devicecard.DeviceCardCache
import com.oplus.statistics.StatisticsExceptionHandler

import compat.TriangleCompatUtils
import app.mapper.WhitelistManager
import dcs.DcsTrackAdapter
import feature.diagnosis.FeatureManager
import app.qualifier.AcLog
import listener.ListenerNotifier
import permission.PermissionRepository
import preload.PreloadManager
import process.ProcessState
import startup.StartupListeners
import prefs.repository.PreferencesRepository
import sync.DeviceSyncManager
import tasks.BoundTask
import dranebex.DraneBexNotifier
import org.koin.core.context.GlobalContext
import org.koin.core.qualifier.named
import app.tracking.TrackConfig
import app.tracking.TrackDebugTask
import app.tracking.TrackManager
import app.tracking.bridge.TrackLogHolder
import app.tracking.executor.TrackExecutor
import app.devicecard4.WhitelistRepository

import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool

import route.RouteResolver

import prefs.MelodyPreferences
import prefs.AppEnv

abstract class BaseApplication : Application() {
    /**
     * Kept as a field so the same observer instance is passed to FutureUtils.observe; it routes
     * each permission value to onBluetoothPermissionChanged.
     */
    private val mBluetoothPermissionObserver = Observer<Boolean> { this.onBluetoothPermissionChanged(it) }

    companion object {
        private const val TAG = "MelodyApplication"

        /**
         * Runs after service and whitelist setup finishes, whether that setup returned or threw;
         * both the result and the error are ignored. The started flag is checked and then set, so
         * later runs skip notifying the startup listeners, while the notifier bound under the
         * "tip_clean" qualifier is initialized from the Koin container on every run.
         */
        private fun initDraneBexNotifier(context: Context, unused: Void?, unused2: Throwable?) {
            val startupListeners = StartupListeners.Holder.INSTANCE
            if (!startupListeners.started) {
                startupListeners.started = true
                startupListeners.listeners.forEach(ListenerNotifier(3, context))
            }
            GlobalContext.get().get<DraneBexNotifier>(named("tip_clean")).init(context)
        }

        @JvmStatic
        fun resolveActivityClass(path: String): Class<*>? {
            return when (path) {
                "/discovery" -> DiscoveryDialogActivity::class.java
                "/home/statement" -> StatementActivity::class.java
                "/permission" -> PermissionRqActivity::class.java
                "/home/my_device_statement_rq" -> MyDeviceStatementRqActivity::class.java
                "/home/detail/find_device/map" -> ClassRef.forName("com.oplus.melody.map.MapActivity").clazz
                else -> null
            }
        }

        /**
         * Starts the service, initializes device sync, passes the stored whitelist to
         * WhitelistManager only when ApplicationContextHolder.isEmpty reports it as not empty, and
         * then initializes FeatureManager. It is reached off the main thread from
         * onBluetoothPermissionChanged after permission is granted.
         */
        private fun initWhitelistAndServices(context: Context) {
            ServiceUtils.startService(context, false)
            DeviceSyncManager.Holder.INSTANCE.init(context)
            val whitelistConfigs: List<WhitelistConfigDTO> = WhitelistRepository.getInstance().getWhitelist()
            if (!ApplicationContextHolder.isEmpty(whitelistConfigs)) {
                WhitelistManager.Holder.INSTANCE.updateWhitelist(whitelistConfigs)
            }
            FeatureManager.Holder.INSTANCE.init(context)
        }

        private fun initDeviceCards() {
            DeviceCardCache.load()
        }

        @JvmStatic
        fun initTracking() {
            val beginTime = System.currentTimeMillis()
            val context = ApplicationContextHolder.context
            val traceBridge = AcLog
            val trackConfig = TrackConfig()
            trackConfig.appCode = null
            trackConfig.channel = null
            trackConfig.region = null
            TrackManager.initialize(context, trackConfig)
            val debug = LogUtils.isLoggable()
            try {
                AcLog.debugEnabled = debug
                if (debug) {
                    Log.d("OplusTrack-OplusTrack", "packageName:" + context.packageName + ",isDebug:" + debug)
                }
                // Re-reads the flag just written, so the debug task is queued only when debugging
                // is on.
                if (AcLog.debugEnabled) {
                    TrackExecutor.execute(TrackDebugTask(context, debug))
                }
            } catch (e: Exception) {
                Log.e("OplusTrack-OplusTrack", e.toString())
            }
            // The lock on the TrackManager class makes sure only one caller creates and installs the
            // handler.
            synchronized(TrackManager::class.java) {
                try {
                    if (AcLog.debugEnabled) {
                        Log.d("OplusTrack-OplusTrack", "onError...")
                    }
                    // Only the first call installs a handler; later calls find one already set and
                    // leave the default uncaught exception handler as it is.
                    if (TrackManager.exceptionHandler == null) {
                        val handler = StatisticsExceptionHandler()
                        handler.a = context.applicationContext
                        handler.b = Thread.getDefaultUncaughtExceptionHandler()
                        TrackManager.exceptionHandler = handler
                        val exceptionHandler = TrackManager.exceptionHandler
                        // Avoid installing the handler on top of itself
                        if (exceptionHandler !== exceptionHandler.b) {
                            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler)
                        }
                    }
                } catch (e: Exception) {
                    Log.e("OplusTrack-OplusTrack", e.toString())
                }
            }
            // The tracking logger is pointed at AcLog after the handler step, whichever way that
            // step ended.
            TrackLogHolder.logger = traceBridge
            LogUtils.i("MelodyApplication", "onCreate init DcsTrackAdapter, timer =${System.currentTimeMillis() - beginTime}")
        }
    }

    /**
     * Null values are ignored. True runs whitelist and service setup on a pooled thread and then
     * starts the notifier on the callback executor. The return keeps card loading out of that
     * branch, so false is the only value that loads the device card cache on the common pool.
     */
    private fun onBluetoothPermissionChanged(b: Boolean?) {
        LogUtils.d("MelodyApplication", "getBluetoothPermission value=$b")
        if (b != null) {
            if (b) {
                CompletableFuture.runAsync {
                    initWhitelistAndServices(this)
                }.whenCompleteAsync({ v, e -> initDraneBexNotifier(this, v, e) }, TaskExecutors.Pools.callbackExecutor)
                return
            }
            ForkJoinPool.commonPool().execute { initDeviceCards() }
        }
    }

    private fun onBasicFunctionsAccepted() {
        LogUtils.d("MelodyApplication", "initBluetooth ... OnBasicFunctionsAccepted")
        // From this point every change of the Bluetooth permission value is passed to
        // onBluetoothPermissionChanged.
        FutureUtils.observe(PermissionRepository.getInstance().getBluetoothPermission(), mBluetoothPermissionObserver)
    }

    private fun initBluetooth() {
        LogUtils.d("MelodyApplication", "initBluetooth ...")
        // The permission subscription is handed to MelodyPreferences as a callback instead of
        // running here, so Bluetooth-dependent setup waits on basic-function acceptance.
        MelodyPreferences.whenBasicFunctionsAccepted(Runnable { onBasicFunctionsAccepted() })
    }

    /**
     * Android calls this before onCreate, so code reached from onCreate and the static helpers can
     * read ApplicationContextHolder.context. A missing assets or resources object is only reported
     * and does not stop startup.
     */
    public override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase)
        if (assets == null || resources == null) {
            TriangleCompatUtils.reportError("MelodyApplication.attachBaseContext")
        }
        ApplicationContextHolder.context = this
        ContextInitializer.attach(this)
    }

    override fun onCreate() {
        super.onCreate()
        // Preloading is queued first, on the common pool, in every process.
        ForkJoinPool.commonPool().execute(BoundTask(27, PreloadManager.INSTANCE))
        // Only the process whose name equals the package name does the statement checks, Bluetooth
        // setup and service start.
        if (TextUtils.equals(packageName, TriangleCompatUtils.getProcessName(this))) {
            ServiceUtils.register(this)
            run statementCheck@{
                // The early return skips the reset only on a later launch that has either privacy
                // consent or a stored agreement version equal to "v1.7". On a first launch the
                // flags are always reset, even when consent exists.
                if (CommonLists.isFeatureSupported(ApplicationContextHolder.context)) {
                    if (!MelodyPreferences.isFirstLaunch()) {
                        // The stored version defaults to "v1.2" when absent, so a later launch
                        // with no stored version and no consent goes on to the reset.
                        val statementVersion = MelodyPreferences.get("v1.2", "user_agreement_statement_version") as String
                        if (PrivacyManager.getInstance().hasConsent() || "v1.7" == statementVersion) {
                            return@statementCheck
                        }
                    }
                    if (LogUtils.isDebug()) {
                        LogUtils.d("MelodyPreferences", "resetPrivacyStatementAndBasicFunctionsOnlyValue")
                    }
                    // Each record key is ORed with its previous value, so a statement once
                    // accepted keeps its record true while the accepted flags are cleared. The
                    // other two accepted flags are always set to false here.
                    PreferencesRepository().createEditor()
                        .putBoolean(
                            "has_privacy_statement_accepted_record",
                            MelodyPreferences.isPrivacyStatementAccepted()
                                    || MelodyPreferences.get(false, "has_privacy_statement_accepted_record") as Boolean
                        )
                        .putBoolean(
                            "has_agreement_statement_accepted_record",
                            MelodyPreferences.isAgreementStatementAccepted()
                                    || MelodyPreferences.get(false, "has_agreement_statement_accepted_record") as Boolean
                        )
                        .putBoolean("hey_melody_statement_accepted", false)
                        .putBoolean("use_basic_functions_only_accepted", false).apply()
                } else {
                    // When statements are enabled and already accepted, a background task is
                    // queued on the work executor.
                    if (AppEnv.isStatementEnabled() && MelodyPreferences.get(false, "statement_accepted") as Boolean) {
                        TaskExecutors.Pools.workExecutor.execute(SimpleTask(12))
                    }
                    // The current statement version is stored, and in the same edit both accepted
                    // flags are cleared.
                    if (MelodyPreferences.isStatementVersionChanged()) {
                        val statementVersion = MelodyPreferences.getStatementVersion()
                        if (LogUtils.isDebug()) {
                            LogUtils.d("MelodyPreferences", "resetPrivacyStatementAndBasicFunctionsOnlyValue ver=$statementVersion")
                        }
                        PreferencesRepository().createEditor().putString("statement_version", statementVersion)
                            .putBoolean("statement_accepted", false)
                            .putBoolean("use_basic_functions_only_accepted", false).apply()
                    }
                }
            }
            // Router setup runs before initBluetooth here, and it is the only setup in the
            // non-main branch.
            init(this)
            initBluetooth()
            ServiceUtils.startService(this, false)
            AppExecutors.background.execute(InitTask(1))
        } else {
            init(this)
        }
        // In lite mode only remote processes go on past this line. A remote process without
        // agreement acceptance and without the feature restriction gets the default agreement
        // applied before the final init task is queued.
        if (AppEnv.isLiteMode() && !ProcessState.isRemoteProcess()) return
        if (ProcessState.isRemoteProcess() && !MelodyPreferences.isAgreementStatementAccepted() && !CommonLists.isFeatureRestricted()) {
            MelodyPreferences.applyDefaultAgreement()
        }
        ForkJoinPool.commonPool().execute(InitTask(7))
    }

    /**
     * Initializes privacy with this application, then creates the router only if none exists. The
     * null check is repeated inside the lock, so two callers racing here still create a single
     * instance. A config is built on every call, even when the router already exists.
     */
    private fun init(context: Context) {
        PrivacyManager.init(this)
        val config = Router.Config()
        config.classResolver = RouteResolver(3)
        if (Router.instance == null) {
            synchronized(Router::class.java) {
                if (Router.instance == null) {
                    Router.instance = Router(config)
                }
            }
        }
    }
}
