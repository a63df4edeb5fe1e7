/*
 * Decides, for each earphone event, whether to route a discovery popup to "/app/discovery", show a
 * connected or wear-detect capsule through EarphoneService, route the my-device statement request
 * first, or do nothing. Events arrive as scan results and messenger messages
 * (onNewDeviceDiscovery, handleMessage), as box-cover changes and as connection events, and init
 * wires repository LiveData observers on the main-thread executor. The popup and wear-capsule
 * paths consult isDiscoveryShowing, which combines discoveryState (a 300 ms window after routing),
 * the enter and exit records kept by appSwitchObserver, and the scan counts set by handleMessage
 * and setDiscoveryCount. checkRequestMyDeviceStatement puts AutoSwitchLinkRepository into its
 * enabled state, and scan, box-cover and ordinary connect handling show nothing while that state
 * holds. lastConnectTimes limits connection handling to one pass per address every 5 seconds.
 */
package app.valrolix

import android.content.Context
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import app.ai.helpers.AppLazyHolder
import app.ai.helpers.DeviceResUtils
import app.ai.helpers.MelodyPreferences
import app.async.BluetoothHelper
import app.async.EventBus
import app.async.LiveDataHelper
import androidx.lifecycle.LiveData
import app.async.MelodyThreads
import app.async.MessengerServerHelper
import app.async.ShareAudioHelper
import app.bluetooth.CallbackDispatcher
import app.bluetooth2.DispatchTask
import app.bluetooth2.SeizeConnectManager
import app.bluetooth7.FunctionSwitchManager
import app.boxcover.BoxCoverPendingTask
import app.callbacks2.ExceptionHandler
import app.hearing2.MultiActionRunnable
import app.detail.LogMessageSupplier3
import app.detail.MagicWinStateLogSupplier
import app.devicecard.DiscoveryLogSupplier
import app.devicecard2.CapsuleInfo2
import app.devicecard2.DisplayType
import app.devicecard2.EarphoneService
import app.devicecard4.WhitelistRepository
import app.firmware.AutoUpgradeLogMessage
import app.firmware.upgrade.CommandSupplier
import app.dranebex.DraneBexCleanManager
import app.model.MelodyModelManager
import app.runtime.DispatchRunnable
import app.shareaudio.ShareAudioLogSupplier
import app.state2.DeviceStateBase
import app.tasks.CapsuleShowingFunction
import app.util.SharedUtils
import app.values.EarphonePair
import androidx.media3.session.EarphoneFieldFunction
import meltetec.AccountRepository
import meltetec.AutoSwitchLinkRepository
import meltetec.DiagnosticLogSupplier
import viewmodel.closeable.MultiTaskHelper
import diagnosis.DiagnosisUtils
import com.oplus.melody.MelodyApplication
import com.oplus.melody.R
import com.oplus.melody.app.discovery.DiscoveryDialogActivity
import com.oplus.melody.app.statement.PermissionRqActivity
import com.oplus.melody.app.statement.StatementActivity
import com.oplus.melody.btsdk.protocol.commands.IntLogMessageSupplier
import com.oplus.melody.btsdk.protocol.commands.ObjectLogMessageSupplier
import com.oplus.melody.common.addon.MelodyAppEnterInfo
import com.oplus.melody.common.addon.MelodyAppExitInfo
import com.oplus.melody.common.addon.MelodyAppSwitchManager
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogMessageSupplier
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.diagnosis.manual.miccheck.LogMessageSupplier as LogMessageSupplier2
import com.oplus.melody.diagnosis.manual.volumecheck.LogLineSupplier
import com.oplus.melody.model.repository.earphone.BoxCoverActionDTO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneLogSupplier
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.zenmode.ZenModeResultFunction
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction
import com.oplus.melody.model.scan.ScanCallback
import com.oplus.melody.model.scan.ScanDeviceInfo
import com.oplus.melody.ui.base.RouteBuilder
import org.koin.core.context.GlobalContext
import java.util.Collections
import java.util.LinkedList
import java.util.Optional
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Serves as the ScanCallback for discovery: isShowing, onNewDeviceDiscovery, setDiscoveryCount and
 * handleMessage are its overrides. Constructing it subscribes observers and registers the app
 * switch observer, so construction has side effects on the application.
 */
class ValroLixManager(application: MelodyApplication) :
    ScanCallback() {

    companion object {
        const val DEFAULT_DISCOVERY_COUNT: Int = 0

        /**
         * True only when a config and its function exist, bit 0 of fastDiscovery is set, and
         * either isSupportHeyMelody is false or the forced preference is on. Example:
         * fastDiscovery 3 gives 3 and 1 = 1 and passes; 2 gives 0 and fails. A null config or
         * function returns false. showDiscoveryActivity, onBoxCoverStateChange and
         * onEarphoneConnected all gate on this.
         */
        @JvmStatic
        fun isFastDiscoveryEnabled(configDTO: WhitelistConfigDTO?): Boolean {
            if (configDTO != null) {
                val function: WhitelistConfigDTO.Function? = configDTO.function
                if (function != null && (function.fastDiscovery and 1) != 0
                    && (!DeviceUtils.isSupportHeyMelody(AppContext.application) || MelodyPreferences.isFastDiscoveryForced())
                ) {
                    return true
                }
            }
            return false
        }

        /**
         * Discovery on wearing needs a whitelist config whose function enables wear detection.
         */
        @JvmStatic
        fun isDiscoverySupported(context: Context?, configDTO: WhitelistConfigDTO?): Boolean {
            // context is only null-checked; a null context or config gives false before the
            // config's function is read.
            if (context == null || configDTO == null) {
                return false
            }
            // When function is null, the safe call passes null to isEnabled together with false as
            // the fallback argument.
            return BooleanUtils.isEnabled(configDTO.function?.wearDetection, false)
        }

        /**
         * Compares info.address with address through TextUtils.equals, so two nulls count as a
         * match. With a matching info, new enough versions of the queried package are asked
         * through EarphoneService and CapsuleShowingFunction; older ones answer from the stored
         * nanoTime deadline. Any mismatch gives false.
         */
        @JvmStatic
        fun isCapsuleShowing(address: String?, info: CapsuleInfo2?): Boolean {
            var isShowing: Boolean
            if (info != null && TextUtils.equals(info.address, address)) {
                // Version codes at or above 1607010 use the service query; an absent service
                // leaves the Optional empty and the result false.
                if (DeviceUtils.getVersionCode(AppContext.application, "com.heytap.mydevices") >= 1607010) {
                    isShowing = Optional.ofNullable(
                        GlobalContext.get().get<EarphoneService>()
                    )
                        .map(
                            CapsuleShowingFunction(address, 6)
                        ).orElse(false) as Boolean
                } else {
                    // showNanos is compared against System.nanoTime, so it must be stored in that
                    // clock's units; the capsule counts as showing until that instant passes.
                    isShowing = System.nanoTime() < info.showNanos
                }
            } else {
                isShowing = false
            }
            if (LogUtil.isLoggable()) {
                LogUtil.info(
                    "ValroLixManager",
                    "isCapsuleShowing " + isShowing + " " + LogUtil.maskMac(
                        address
                    )
                )
            }
            return isShowing
        }

        /**
         * Logs lazily, then records tracking event 50 with the product id, MAC, firmware version
         * (empty when EarphoneUtils returns null) and the given code. In this class
         * onEarphoneConnected passes "1" when it routes the popup, "0" when it shows nothing and
         * "2" when it tries the wear-detect capsule, so the parameter carries that outcome code.
         */
        @JvmStatic
        fun reportEarphoneConnect(earphone: EarphoneDTO, hasLowBattery: String?) {
            LogUtil.infoLazy(
                "ValroLixManager",
                AutoUpgradeLogMessage(hasLowBattery, earphone)
            )
            val firmwareVersion: String = EarphoneUtils.getVersion(earphone).orEmpty()
            SharedUtils.trackFunClick(
                50,
                earphone.productId,
                earphone.macAddress,
                firmwareVersion,
                hasLowBattery
            )
        }

        /**
         * Returns true only on SDK 30 or later, on the domestic build, with a high enough version
         * of the queried package, and for a config whose box function is supported and whose
         * in-box status, checked against the box-closed flag, reports in box. Every other route
         * logs and returns false.
         */
        @JvmStatic
        fun shouldUseCapsuleInsteadOfDialog(
            context: MelodyApplication,
            configDTO: WhitelistConfigDTO
        ): Boolean {
            val sdkVersion: Int = DeviceUtils.getSdkVersion()
            // Below SDK 30 the method logs and falls through to the final false.
            if (sdkVersion < 30) {
                LogUtil.infoLazy("ValroLixManager", com.oplus.melody.app.discovery.DiscoveryLogSupplier(sdkVersion, 23))
            } else {
                MelodyModelManager.getInstance().isFeatureOneEnabled
                if (!DeviceUtils.isMelodyDomestic(AppContext.application)) {
                    LogUtil.info(
                        "ValroLixManager",
                        "shouldUseCapsuleInsteadOfDialog false not melody-domestic"
                    )
                } else {
                    val versionCode: Int =
                        DeviceUtils.getVersionCode(context, "com.heytap.mydevices")
                    // Version code 1407000 is the floor for every brand; the brand literal
                    // compared here also needs SDK 34 or later with version 1506020, and on SDK 35
                    // or later version 1521010. Example: that brand on SDK 34 with version 1510000
                    // passes; on SDK 35 with the same version it fails.
                    if (versionCode >= 1407000 && (!"realme".equals(configDTO.brand) || sdkVersion >= 34 && versionCode >= 1506020 && (sdkVersion < 35 || versionCode >= 1521010))) {
                        // The && chain stops at the first false, and configDTO.function is
                        // null-checked before inBoxStatus is read, so isInBox is never reached
                        // with a missing function.
                        val isResult = BooleanUtils.isBoxFunctionSupported(configDTO)
                                && configDTO.function != null
                                && BooleanUtils.isInBox(
                            configDTO.function.inBoxStatus,
                            !BooleanUtils.isBoxClosed(configDTO)
                        )
                        LogUtil.infoLazy(
                            "ValroLixManager",
                            LogMessageSupplier3(
                                isResult,
                                configDTO,
                                6
                            )
                        )
                        return isResult
                    } else {
                        LogUtil.infoLazy(
                            "ValroLixManager",
                            DiagnosticLogSupplier(
                                versionCode,
                                configDTO,
                                sdkVersion
                            )
                        )
                    }
                }
            }
            return false
        }

        /**
         * Asks for the my-device statement at most once, counted in the melody-model-settings
         * preference: only when hasBindAccount is true, the switch is not ready and the stored
         * count is below 1. Example: count 0 routes, stores 1 and returns true; any later call
         * sees 1 and returns false. A true result tells the caller to stop its own popup.
         */
        @JvmStatic
        fun checkRequestMyDeviceStatement(hasBindAccount: Boolean): Boolean {
            if (hasBindAccount) {
                if (AutoSwitchLinkRepository.getInstance().isSwitchReady().not() &&
                    MelodyPreferences.getPreferences("melody-model-settings")
                        .getInt("request_my_device_statement_count", 0) < 1
                ) {
                    LogUtil.info(
                        "ValroLixManager",
                        "checkRequestMyDeviceStatement router MY_DEVICE_STATEMENT_RQ"
                    )
                    // Enabled is set before routing; onNewDeviceDiscovery, onBoxCoverStateChange
                    // and onEarphoneConnected read isEnabled and skip their own popups while it
                    // stays set.
                    AutoSwitchLinkRepository.getInstance().setEnabled(true)
                    // The incremented count is written with apply, which updates the in-memory
                    // preferences at once, so a repeat call in the same process already sees the
                    // new value.
                    val count = MelodyPreferences.getPreferences("melody-model-settings").getInt(
                        "request_my_device_statement_count",
                        0
                    ) + 1
                    MelodyPreferences.getPreferences("melody-model-settings").edit()
                        .putInt("request_my_device_statement_count", count).apply()
                    val routeBuilder = RouteBuilder.create("/app/my_device_statement_rq")
                    routeBuilder.addFlags(1)
                    routeBuilder.navigate(AppContext.application)
                    return true
                }
            }
            return false
        }
    }

    /**
     * Set by showWearDetectCapsule when the locked keyguard blocks the capsule below SDK 34,
     * keeping the address that was not shown; volatile so the write is visible to other threads.
     */
    @Volatile
    @JvmField
    var wearDetectAddress: String? = null

    /**
     * Written from message.arg1 for message 20002. While activeScanCount is positive,
     * isDiscoveryShowing treats a value of 0 or less as showing and otherwise uses it as the
     * "<count>_" key prefix.
     */
    @JvmField
    var discoveryCount: Int = 0

    /**
     * Set when showDiscoveryActivity routes the popup; isDiscoveryShowing uses its address for
     * per-device queries and its startMillis for the 300 ms window. Nothing in this class clears
     * it, so the latest routed device stays recorded.
     */
    @JvmField
    var discoveryState: DiscoveryState? = null

    /**
     * Latest activity enter reported by appSwitchObserver; isDiscoveryShowing and
     * setDiscoveryCount compare its switchMillis with exitInfo's.
     */
    @Volatile
    @JvmField
    var enterInfo: MelodyAppEnterInfo? = null

    /**
     * Latest activity exit; when it is newer than enterInfo, setDiscoveryCount re-registers the
     * observer.
     */
    @Volatile
    @JvmField
    var exitInfo: MelodyAppExitInfo? = null

    /**
     * Written by message 20003; while true on a device where isSupportHeyMelody holds,
     * showDiscoveryActivity refuses to route.
     */
    @JvmField
    var heyScanFragmentShowing = false

    @JvmField
    val scanCallbackPending = AtomicBoolean(false)

    /** The discovery scans the discovery screens report as running (setDiscoveryCount). */
    @JvmField
    val activeScanCount = AtomicInteger(0)

    @JvmField
    val discoveryHelper = BluetoothTaskRunnable()

    /**
     * Only the activity-level callbacks change state; app-level enter and exit are just logged.
     * Each callback overwrites a single record, so only the most recent enter and exit are ever
     * compared.
     */
    @JvmField
    val appSwitchObserver: MelodyOnAppSwitchObserver =
        object : MelodyOnAppSwitchObserver {
            override fun onActivityEnter(info: MelodyAppEnterInfo) {
                if (LogUtil.isLoggable()) {
                    LogUtil.debug("ValroLixManager", "onActivityEnter $info")
                }
                enterInfo = info
            }

            override fun onActivityExit(info: MelodyAppExitInfo) {
                if (LogUtil.isLoggable()) {
                    LogUtil.debug("ValroLixManager", "onActivityExit $info")
                }
                exitInfo = info
            }

            override fun onAppEnter(info: MelodyAppEnterInfo) {
                if (LogUtil.isLoggable()) {
                    LogUtil.debug("ValroLixManager", "onAppEnter $info")
                }
            }

            override fun onAppExit(info: MelodyAppExitInfo) {
                if (LogUtil.isLoggable()) {
                    LogUtil.debug("ValroLixManager", "onAppExit $info")
                }
            }
        }

    /**
     * Uptime in milliseconds of the last connect that passed the throttle, keyed by address; a
     * ConcurrentHashMap, so reads and writes from different threads are allowed.
     */
    @JvmField
    val lastConnectTimes: ConcurrentHashMap<String, Long> = ConcurrentHashMap()

    /**
     * Addresses in this set force the discovery popup in onEarphoneConnected even when the
     * earphones are not both worn. It starts empty and is a read-only Set held in a var, so
     * updates replace it.
     */
    @JvmField
    var cleanTipAddresses: Set<String> = Collections.emptySet()

    /**
     * Setup posts a DispatchRunnable to the main-thread executor and passes that same executor to
     * each LiveData subscription and to EventBus, then registers the app switch observer so enter
     * and exit records start arriving. Each observer helper receives this instance.
     */
    init {
        val callbackDispatcher = CallbackDispatcher(28, this)
        val activityExecutor = MelodyThreads.MainThread.executor
        activityExecutor.execute(DispatchRunnable(26, application))
        LiveDataHelper.observeForeverOnMainThread(
            EarphoneRepository2.getInstance().boxCoverLiveData as LiveData<Any?>,
            DiscoveryObserver(this, 0), activityExecutor
        )
        // The current, active and connected earphones are each mapped through MultiTaskHelper(12);
        // only the connected stream also goes through distinctUntilChanged, so an equal repeated
        // value there does not reach its observer.
        LiveDataHelper.observeForeverOnMainThread(
            LiveDataHelper.transformDirect(
                EarphoneRepository2.getInstance().getCurrentEarphone(),
                MultiTaskHelper(12)
            ),
            DeviceStateConsumer(this, 0), activityExecutor
        )
        LiveDataHelper.observeForeverOnMainThread(
            LiveDataHelper.transformDirect(
                EarphoneRepository2.getInstance().getActiveEarphone(),
                MultiTaskHelper(12)
            ),
            ConnectStateTask(this, 0), activityExecutor
        )
        LiveDataHelper.observeForeverOnMainThread(
            LiveDataHelper.distinctUntilChanged(
                LiveDataHelper.transformDirect(
                    EarphoneRepository2.getInstance().getConnectedEarphone(),
                    MultiTaskHelper(12)
                )
            ), DiscoveryObserver(this, 1),
            activityExecutor
        )
        LiveDataHelper.observeForeverOnMainThread(
            DeviceStateBase.getInstance().getEnabledState(),
            DeviceStateConsumer(this, 1), activityExecutor
        )
        LiveDataHelper.observeForeverOnMainThread(
            DraneBexCleanManager.Holder.getInstance().getCleanData(),
            ConnectStateTask(this, 1), activityExecutor
        )
        val talbeRix = LiveDataHelper.transformDirect(
            EarphoneRepository2.getInstance().getTalbeRix(), EarphoneFieldFunction(27)
        )
        LiveDataHelper.observeForeverOnMainThread(
            talbeRix,
            DiscoveryObserver(this, 2), activityExecutor
        )
        // EarphonePair events are delivered to callbackDispatcher on the main-thread executor.
        EventBus.register(EarphonePair::class.java, activityExecutor, callbackDispatcher)
        registerActivitySwitchObserver(application)
    }

    /**
     * No address is passed, so the per-device check is skipped and only the window, the enter and
     * exit records and the counts decide.
     */
    override fun isShowing(): Boolean {
        return isDiscoveryShowing(null as String?)
    }

    /**
     * Drops null results and any result while a popup counts as showing. Then, unless flag 0 is
     * set or a statement request is pending, it either routes the statement request or routes the
     * popup with the bind flag.
     */
    override fun onNewDeviceDiscovery(info: ScanDeviceInfo?) {
        if (info == null || isDiscoveryShowing(null as String?)) {
            if (LogUtil.isLoggable()) {
                LogUtil.debug("ValroLixManager", "onNewDeviceDiscovery showing $info")
            }
            return
        }
        // With DeviceUtils flag 0 set the result is only logged.
        if (DeviceUtils.isFlagSet(AppContext.application, 0)) {
            LogUtil.infoLazy("ValroLixManager", DiscoveryLogSupplier(info, 7))
            return
        }
        val address = info.address
        val earphoneSupportBindAccount = info.isEarphoneSupportBindAccount
        // The integer product id is encoded with intToBase64Upper, the form later passed to
        // matchConfig and as product_id.
        val productId = SharedUtils.intToBase64Upper(info.productId)
        val deviceName = info.name

        val shouldBindAccount = ValroLixUtils.shouldBindAccount(
            address, info.accountKeyFilter, earphoneSupportBindAccount, false, productId, deviceName
        )

        if (LogUtil.isLoggable()) {
            LogUtil.info( "ValroLixManager",
                "onNewDeviceDiscovery shouldBindAccount = " + shouldBindAccount +
                        ", isMyDeviceStatementAccepted = " + AutoSwitchLinkRepository.getInstance().isSwitchReady() +
                        ", isMyDeviceStatementRqing = " + AutoSwitchLinkRepository.getInstance().isEnabled())
        }

        // While a statement request is pending the scan is dropped; unlike the box-cover and
        // connect paths, no pending task is stored.
        if (!AutoSwitchLinkRepository.getInstance().isEnabled()) {
            if (checkRequestMyDeviceStatement(shouldBindAccount)) {
                LogUtil.info(
                    "ValroLixManager",
                    "onNewDeviceDiscovery router MY_DEVICE_STATEMENT_RQ"
                )
                return
            }
            // Binding is offered in the popup only when it is both wanted and the switch is ready;
            // this value becomes route_value2.
            val hasBindAccount = shouldBindAccount && AutoSwitchLinkRepository.getInstance().isSwitchReady()
            val address2: String? = info.address
            val from = "onNewDeviceDiscovery"
            val rssi = info.rssi
            val productId2 = SharedUtils.intToBase64Upper(info.productId)
            val color = info.color
            showDiscoveryActivity(address2, from, productId2, rssi, color, hasBindAccount)
        }
    }


    /**
     * Stores the count in activeScanCount for isDiscoveryShowing. With a positive count it
     * re-registers appSwitchObserver when no enter was seen, the last exit is newer than the last
     * enter, or the observer is not registered. Example: an enter at 1000 ms and an exit at 1500
     * ms trigger re-registration; an enter at 2000 ms after that exit does not, provided the
     * observer is registered.
     */
    override fun setDiscoveryCount(i: Int) {
        super.setDiscoveryCount(i)
        activeScanCount.set(i)
        LogUtil.infoLazy(
            "ValroLixManager",
            IntLogMessageSupplier(i, 22)
        )
        if (i > 0) {
            val enterInfo = enterInfo
            val exitInfo = exitInfo
            if (enterInfo == null || exitInfo != null && exitInfo.switchMillis > enterInfo.switchMillis || !MelodyAppSwitchManager.isAppSwitchObserverRegistered(
                    appSwitchObserver
                )
            ) {
                LogUtil.warn(
                    "ValroLixManager",
                    "setDiscoveryCount registerActivitySwitchObserver"
                )
                val application = AppContext.application as MelodyApplication
                // The observer is unregistered before being registered again, so a repeat call
                // starts from no registration.
                MelodyAppSwitchManager.unregisterAppSwitchObserver(application, appSwitchObserver)
                registerActivitySwitchObserver(application)
            }
        }
    }

    /**
     * Asks EarphoneService through ExceptionHandler(3, this, s) whether a capsule is up for the
     * address; without a service the Optional is empty and the answer is false.
     */
    fun isCapsuleShowingForAddress(s: String?): Boolean {
        return Optional.ofNullable(
            GlobalContext.get().get<EarphoneService>()
        )
            .map(ExceptionHandler(3, this, s))
            .orElse(false) as Boolean
    }

    /**
     * Checks run in order and the first decisive one wins: an address mismatch, the 300 ms window
     * after routing, the enter and exit records, then the scan counts. Passing null skips the
     * address check, so a popup for any device counts; passing an address returns false unless
     * discoveryState holds that same address.
     */
    fun isDiscoveryShowing(address: String?): Boolean {
        val discoveryState = discoveryState
        // The comparison ignores case, so "aa:bb" and "AA:BB" match; with no discoveryState any
        // given address gives false.
        if (address != null && (discoveryState == null || !address.equals(
                discoveryState.address,
                ignoreCase = true
            ))
        ) {
            LogUtil.info("ValroLixManager", "isDiscoveryShowing false from address")
            return false
        }
        // A routed popup counts as showing for 300 ms of uptime after showDiscoveryActivity, even
        // before any enter record exists for it. Example: routed at 10000 ms, a query at 10250 ms
        // returns true here.
        if (discoveryState != null && SystemClock.uptimeMillis() < discoveryState.startMillis + 300) {
            LogUtil.info("ValroLixManager", "isDiscoveryShowing true from starting")
            return true
        }
        val enterInfo = enterInfo
        // The enter and exit records are trusted only while the observer is registered.
        if (enterInfo != null && MelodyAppSwitchManager.isAppSwitchObserverRegistered(
                appSwitchObserver
            )
        ) {
            val exitInfo = exitInfo
            // No exit yet, or an enter newer than the last exit, means a permitted activity is in
            // front.
            if (exitInfo == null || enterInfo.switchMillis > exitInfo.switchMillis) {
                LogUtil.info("ValroLixManager", "isDiscoveryShowing true from oplus")
                return true
            }
            // The same target name means the activity last entered has exited; 100 ms after that
            // exit it counts as gone. Different names, or an exit within the last 100 ms, fall
            // through to the count checks.
            if (TextUtils.equals(enterInfo.targetName, exitInfo.targetName)
                && exitInfo.switchMillis + 100 < SystemClock.uptimeMillis()
            ) {
                LogUtil.info("ValroLixManager", "isDiscoveryShowing false from oplus")
                return false
            }
        }
        // Count checks apply only while scans are reported active; with activeScanCount at 0 the
        // result is false.
        if (activeScanCount.get() > 0) {
            val discoveryCount = discoveryCount
            if (discoveryCount <= 0) {
                LogUtil.info("ValroLixManager", "isDiscoveryShowing true from count")
                return true
            }
            // Example: discoveryCount 3 gives "3_", which matches a key "3_abc" but not "13_abc".
            val prefix = "$discoveryCount" + "_"
            val pendingResults = MessengerServerHelper.pendingResults
            // Looks for a pending result whose key starts with the current discovery count
            val isEmpty = synchronized(pendingResults) {
                val matchedKey = pendingResults.keys.firstOrNull { key ->
                    (key as String).startsWith(prefix, false)
                }
                TextUtils.isEmpty(matchedKey as String?)
            }
            if (!isEmpty) {
                LogUtil.info("ValroLixManager", "isDiscoveryShowing true from count")
                return true
            }
        }
        LogUtil.info("ValroLixManager", "isDiscoveryShowing false from count")
        return false
    }

    /**
     * Registers appSwitchObserver with a permit list of activity class names: the three app
     * screens, four fixed external screens, and two more chosen by whether the build is domestic;
     * the deny list is empty. It does not unregister first, so setDiscoveryCount unregisters
     * before calling it.
     */
    fun registerActivitySwitchObserver(context: MelodyApplication) {
        val permitList = LinkedList<String>()
        permitList.add(DiscoveryDialogActivity::class.java.name)
        permitList.add(PermissionRqActivity::class.java.name)
        permitList.add(StatementActivity::class.java.name)
        permitList.add("com.heytap.accessory.discovery.dialog.DialogActivity")
        permitList.add("com.heytap.smarthome.ipc.halfcreen.HalfScreenDeviceFindActivity")
        permitList.add("com.heytap.smarthome.webview.PolicyWebviewActivityHalfScreen")
        permitList.add("com.android.incallui.OplusInCallActivity")
        if (DeviceUtils.isMelodyDomestic(context)) {
            permitList.add("com.android.settings.bluetooth.BluetoothPairingDialog")
            permitList.add("com.android.incallui.seedlingcard.SeedlingInCallActivity")
        } else {
            permitList.add("com.oplus.wirelesssettings.bluetooth.BluetoothPairingDialog")
            permitList.add("com.coloros.wirelesssettings.bluetooth.BluetoothPairingDialog")
        }
        val denyList = Collections.emptyList<String>()
        MelodyAppSwitchManager.registerAppSwitchObserver(
            context,
            appSwitchObserver,
            permitList,
            denyList
        )
    }

    /**
     * Runs the guards in order and returns at the first that applies: diagnosis UI running on
     * domestic builds, the scan fragment flag, a capsule already up for this address, a disabled
     * reconnect popup, the device being shared per isDeviceSharing, and last not the main process,
     * fast discovery off or a popup already showing. Only then is discoveryState recorded and the
     * route sent, with bool as route_value2.
     */
    fun showDiscoveryActivity(
        address: String?,
        from: String?,
        productId: String?,
        rssi: Int,
        color: Int,
        bool: Boolean
    ) {
        if (DeviceUtils.isMelodyDomestic(AppContext.application)
            && DiagnosisUtils.isDiagnosisUiDetecting
        ) {
            LogUtil.info(
                "ValroLixManager",
                "showDiscoveryActivity isDiagnosisUiDetecting, return. addr: " + address
            )
            return
        }
        if (heyScanFragmentShowing && DeviceUtils.isSupportHeyMelody(AppContext.application)) {
            LogUtil.info(
                "ValroLixManager",
                "showDiscoveryActivity mIsHeyScanFragmentShowing is true"
            )
            return
        }
        if (isCapsuleShowingForAddress(address)) {
            LogUtil.info(
                "ValroLixManager",
                "showDiscoveryActivity IGNORED, because capsule is showing " + address
            )
            return
        }
        // On domestic builds, only callers other than the scan and forwarded-popup paths honour
        // the per-device switch. Example: from "onEarphoneConnected" with reconnectPopupSwitch 0
        // the popup is skipped; from "onNewDeviceDiscovery" it continues. An unknown device, with
        // a null DTO, is not blocked.
        if ("onNewDeviceDiscovery" != from && "onForwardConnectedPopup" != from
            && DeviceUtils.isMelodyDomestic(AppContext.application)
        ) {
            MelodyModelManager.getInstance().isFeatureOneEnabled
            val dTO: EarphoneDTO? = EarphoneRepository2.getInstance().getEarphoneByAddress(address)
            if (dTO != null && 0 == dTO.reconnectPopupSwitch) {
                LogUtil.info(
                    "ValroLixManager",
                    "showDiscoveryActivity IGNORED, because isReconnectPopupEnable false " + address
                )
                return
            }
        }
        if (ShareAudioHelper.isDeviceSharing(
                BluetoothHelper.getRemoteDeviceByAddress(address)
            )
        ) {
            LogUtil.infoLazy(
                "ValroLixManager",
                ShareAudioLogSupplier(address, 8)
            )
            return
        }
        val context = AppContext.application
        // The config is matched by product id alone and also supplies device_name and product_type
        // for the route.
        val whitelistConfigDTO: WhitelistConfigDTO = WhitelistRepository.getInstance()
            .matchConfig(productId, null as String?)
        // isDiscoveryShowing is called without an address, so a popup for any device blocks this
        // one.
        if (!DeviceUtils.isMainProcess(context) || !isFastDiscoveryEnabled(whitelistConfigDTO) || isDiscoveryShowing(
                null as String?
            )
        ) {
            LogUtil.info(
                "ValroLixManager",
                "showDiscoveryActivity IGNORED, because dialog is showing " + address
            )
            return
        }
        LogUtil.warn(
            "ValroLixManager",
            "showDiscoveryActivity pid=" + productId + " color=" + color + " rssi=" + rssi + " from " + from + ", " + LogUtil.maskMac(
                address
            )
        )
        // Recorded before navigating, so any check made while the activity starts sees it as
        // showing through the 300 ms window.
        discoveryState = DiscoveryState(address)
        if (DeviceUtils.isSupportHeyMelody(AppContext.application)) {
            val equals = "69337578b2468a8815434bc98272b81498d69662c0ac3e51496fef7fff66efe2" == AppLazyHolder.value as String
        }
        val routeBuilder = RouteBuilder.create("/app/discovery")
        routeBuilder.action = null
        // Every extra is a string: rssi, color and the bind flag go through toString, and rssi is
        // 0 on the box-cover and connect paths.
        routeBuilder.addExtra("device_mac_info", address)
        routeBuilder.addExtra("product_id", productId)
        routeBuilder.addExtra("device_name", whitelistConfigDTO.name)
        routeBuilder.addExtra("product_type", whitelistConfigDTO.type)
        routeBuilder.addExtra("product_color", color.toString())
        routeBuilder.addExtra("route_from", from)
        routeBuilder.addExtra("route_value", rssi.toString())
        routeBuilder.addExtra("route_value2", bool.toString())
        routeBuilder.addFlags(1)
        routeBuilder.navigate(context)
    }

    /**
     * Starts discovery for an earphone that has just been put on: the wear-detect capsule shows
     * it with [batteries] as its battery list.
     */
    fun startDiscovery(
        context: Context,
        address: String?,
        productId: String?,
        color: Int,
        deviceName: String?,
        batteries: List<*>?
    ) {
        // The application comes from context when it is a MelodyApplication, otherwise from
        // AppContext.
        val application = context.applicationContext as? MelodyApplication ?: AppContext.application as MelodyApplication
        showWearDetectCapsule(application, address, productId, color, deviceName, batteries)
    }

    /**
     * Shows the capsule with the "connected" status, titled with the Bluetooth alias when that is
     * non-empty and with deviceName otherwise. It returns early for a null or empty battery list,
     * a popup showing for this same address, or a locked keyguard below SDK 34, where the address
     * is kept in wearDetectAddress instead.
     */
    fun showWearDetectCapsule(
        application: MelodyApplication,
        address: String?,
        productId: String?,
        color: Int,
        deviceName: String?,
        batteries: List<*>?
    ) {
        val isEmpty = batteries == null || batteries.isEmpty()
        if (isEmpty) {
            LogUtil.info(
                "ValroLixManager",
                "showWearDetectCapsule IGNORED, because batteries is empty " + address
            )
            return
        }
        // The address is passed, so a popup for a different device does not block this capsule.
        if (isDiscoveryShowing(address)) {
            LogUtil.info(
                "ValroLixManager",
                "showWearDetectCapsule IGNORED, because dialog is showing " + address
            )
            return
        }
        if (DeviceUtils.getSdkVersion() < 34
            && DeviceStateBase.getInstance().isKeyguardLocked()
        ) {
            LogUtil.info(
                "ValroLixManager",
                "showWearDetectCapsule LOCKED " + address
            )
            wearDetectAddress = address
            return
        }
        val remoteDeviceByAddress = BluetoothHelper.getRemoteDeviceByAddress(address)
        val aliasName = BluetoothHelper.getAliasName(remoteDeviceByAddress)
        val title =
            if (TextUtils.isEmpty(aliasName)) {
                deviceName
            } else {
                aliasName
            }
        showCapsule(
            address,
            productId,
            color,
            title,
            application.getString(R.string.melody_common_connected),
            batteries
        )
    }

    /**
     * After the diagnosis, process and already-showing guards, grants the URI permission for any
     * non-empty image and video URI, then hands everything to ShowCapsuleConsumer through
     * EarphoneService. With no service nothing is shown and nothing is logged. Unlike the popup,
     * this path does not consult isDiscoveryShowing.
     */
    fun showCapsule(
        address: String?,
        productId: String?,
        color: Int,
        deviceName: String?,
        statusDesc: String?,
        batteries: List<*>?
    ) {
        if (DeviceUtils.isMelodyDomestic(AppContext.application)
            && DiagnosisUtils.isDiagnosisUiDetecting
        ) {
            LogUtil.info(
                "ValroLixManager",
                "showCapsule isDiagnosisUiDetecting, return. addr: " + address
            )
            return
        }
        if (!DeviceUtils.isMainProcess(AppContext.application)) {
            LogUtil.info(
                "ValroLixManager",
                "showCapsule background user process, return. " + address
            )
            return
        }
        if (isCapsuleShowingForAddress(address)) {
            LogUtil.info(
                "ValroLixManager",
                "showCapsule IGNORED, because capsule is showing " + address
            )
            return
        }
        // capsuleStyle only appears in the log line.
        val capsuleStyle = DisplayType.CAPSULE
        LogUtil.info("ValroLixManager", "showCapsule $capsuleStyle mac=$address")
        val imageUri: String? = DeviceResUtils.getCapsuleImageUri(color, address, productId)
        if (!TextUtils.isEmpty(imageUri)) {
            // The permission is granted before the URI is handed over; the non-empty check
            // guarantees the value is not null for !!.
            DeviceResUtils.grantMyDevicesUriPermission(imageUri!!)
        }
        val videoUri: String? =
            DeviceResUtils.getCapsuleVideo(color, address, productId)
        if (!TextUtils.isEmpty(videoUri)) {
            DeviceResUtils.grantMyDevicesUriPermission(videoUri!!)
        }
        Optional.ofNullable(
            GlobalContext.get().get<EarphoneService>()
        )
            .ifPresent(ShowCapsuleConsumer(address, imageUri, videoUri, deviceName, statusDesc, batteries))
    }

    /**
     * Handles three message codes and returns true after sending a null reply; any other code
     * returns false with no reply. 20001 carries ScanDeviceInfo JSON under "arg1", 20002 carries
     * two counts, and 20003 carries the scan fragment flag.
     */
    public override fun handleMessage(message: Message): Boolean {
        val i = message.what
        when (i) {
            20001 -> {
                // A parse that yields null reaches onNewDeviceDiscovery, which returns early, and
                // the reply is still sent.
                onNewDeviceDiscovery(JsonUtils.parseDataObject(ScanDeviceInfo::class.java, message.data.getString("arg1")) as ScanDeviceInfo?)
                MessengerServerHelper.sendReply(message, null)
            }

            20002 -> {
                // message.arg1 becomes discoveryCount and the bundle's "arg1" int becomes the
                // active scan count; discoveryCount is written first, so the prefix is already
                // current when the active count turns positive.
                discoveryCount = message.arg1
                setDiscoveryCount(message.data.getInt("arg1"))
                MessengerServerHelper.sendReply(message, null)
            }

            20003 -> {
                heyScanFragmentShowing = message.data.getBoolean("arg1")
                MessengerServerHelper.sendReply(message, null)
            }

            else ->  return false
        }
        return true
    }

    /**
     * Acts only on box-open events while no popup shows, fast discovery is enabled for the product
     * and flag 64 is not set. It then decides whether to offer binding and either routes the
     * statement request, storing this DTO in a pending task, or routes the popup with rssi 0.
     */
    fun onBoxCoverStateChange(dto: BoxCoverActionDTO?) {
        LogUtil.debug("ValroLixManager", "onBoxCoverStateChange $dto")
        if (dto == null || isDiscoveryShowing(null as String?)) {
            return
        }
        val productId = dto.productId
        if (!isFastDiscoveryEnabled(
                WhitelistRepository.getInstance().matchConfig(productId, null as String?)
            )
        ) {
            LogUtil.infoLazy(
                "ValroLixManager",
                LogLineSupplier(18, dto)
            )
            return
        }
        if (DeviceUtils.isFlagSet(AppContext.application, 64)) {
            LogUtil.infoLazy(
                "ValroLixManager",
                ObjectLogMessageSupplier(25, dto)
            )
            return
        }
        if (!dto.isBoxOpen) {
            return
        }
        val macAddress = dto.macAddress
        val supportBindAccount = dto.isSupportBindAccount
        val accountKey = dto.accountKey
        val productId1 = dto.productId
        val deviceName = dto.deviceName
        val earphoneService = GlobalContext.get().get<EarphoneService>()
        // Decides whether the box owner should be asked to bind the earphone to the current account
        val shouldBindAccount: Boolean
        // An absent service or a result other than true refuses binding before any other check.
        if (!(Optional.ofNullable(earphoneService)
                .map(ZenModeResultFunction(20)).orElse(false) as Boolean)
        ) {
            LogUtil.warn(
                "ValroLixUtils",
                "shouldBindAccountByKey hasInitAccountBondData is false!"
            )
            shouldBindAccount = false
        } else if (FunctionSwitchManager.Holder.INSTANCE.isSwitchOn(macAddress, "AutoSwitchLink")) {
            LogUtil.info("ValroLixUtils", "shouldBindAccountByKey lea is on!")
            shouldBindAccount = false
        } else if (MelodyPreferences.getPreferences("melody-model-settings")
                .getInt("bind_account_count_" + macAddress, 0) >= 3
        ) {
            LogUtil.info(
                "ValroLixUtils",
                "shouldBindAccountByKey bind account exceed max count!"
            )
            shouldBindAccount = false
        } else if (AutoSwitchLinkRepository.getInstance()
                .isSupportBindAccount(macAddress, productId1, deviceName, supportBindAccount)
        ) {
            // An empty account key always asks to bind; a present key asks only when it does not
            // match the current account.
            if (!TextUtils.isEmpty(accountKey)) {
                val hasBindToCurrentAccount: Boolean
                if (TextUtils.isEmpty(macAddress)) {
                    LogUtil.info(
                        "ValroLixUtils",
                        "hasBindToCurrentAccountByKey adr is empty"
                    )
                    hasBindToCurrentAccount = false
                } else if (TextUtils.isEmpty(accountKey)) {
                    LogUtil.info(
                        "ValroLixUtils",
                        "hasBindToCurrentAccountByKey accountKey is empty"
                    )
                    hasBindToCurrentAccount = false
                } else {
                    // An empty ssoid counts as not bound, so a device with a key still gets
                    // shouldBindAccount true.
                    val ssoid = ValroLixUtils.getSsoid()
                    if (!TextUtils.isEmpty(ssoid)) {
                        hasBindToCurrentAccount = AutoSwitchLinkRepository.getInstance()
                            .isMatchCurrentAccountByKey(macAddress, accountKey, ssoid!!)
                    } else {
                        LogUtil.info(
                            "ValroLixUtils",
                            "hasBindToCurrentAccountByKey ssoid is empty"
                        )
                        hasBindToCurrentAccount = false
                    }
                }
                if (hasBindToCurrentAccount) {
                    LogUtil.info(
                        "ValroLixUtils",
                        "shouldBindAccountByKey hasBindToCurrentAccountByKey!"
                    )
                    shouldBindAccount = false
                } else {
                    shouldBindAccount = true
                }
            } else {
                shouldBindAccount = true
            }
        } else {
            LogUtil.info(
                "ValroLixUtils",
                "shouldBindAccountByKey isSupportBindAccount is false!"
            )
            shouldBindAccount = false
        }
        if (LogUtil.isLoggable()) {
            LogUtil.info(
                "ValroLixManager",
                "onBoxCoverStateChange shouldBindAccount " + shouldBindAccount +
                        ", isAcKeyEmpty = " + TextUtils.isEmpty(dto.accountKey) +
                        ", isMyDeviceStatementAccepted = " + AutoSwitchLinkRepository.getInstance().isSwitchReady() +
                        ", isMyDeviceStatementRqing = " + AutoSwitchLinkRepository.getInstance().isEnabled()
            )
        }
        // While a statement request is pending nothing is shown.
        if (!AutoSwitchLinkRepository.getInstance().isEnabled()) {
            if (checkRequestMyDeviceStatement(shouldBindAccount)) {
                LogUtil.info(
                    "ValroLixManager",
                    "onBoxCoverStateChange router MY_DEVICE_STATEMENT_RQ"
                )
                // The DTO is kept in a BoxCoverPendingTask set as the repository's pending task
                // before returning.
                AutoSwitchLinkRepository.getInstance()
                    .setPendingTask(BoxCoverPendingTask(15, this, dto))
                return
            }
            val hasBindAccount =
                shouldBindAccount && AutoSwitchLinkRepository.getInstance().isSwitchReady()
            // Box-cover popups carry rssi 0 and the DTO's product color; binding is offered only
            // when wanted and the switch is ready.
            showDiscoveryActivity(
                dto.macAddress,
                "onBoxCoverStateChange",
                dto.productId,
                0,
                dto.productColor,
                hasBindAccount
            )
        }
    }

    /**
     * If a popup shows, retries later. If the address passes the 5 s throttle and fast discovery
     * applies, it resolves seize cases, then picks popup, capsule or nothing from the wear state
     * and bind decision. Otherwise it drops the repository cache for the address.
     */
    fun onEarphoneConnected(deviceInfo: DeviceInfoHolder?, attempt: Int) {
        val application = AppContext.application as MelodyApplication?
        if (application == null || deviceInfo == null) {
            return
        }
        val address = deviceInfo.address ?: return
        if (TextUtils.isEmpty(address)) {
            return
        }
        // While a popup counts as showing, the event is re-posted after 300 ms on the main serial
        // queue as long as attempt is below 2, with the current attempt value given to
        // DispatchTask. At 2 or more the event is dropped.
        if (isDiscoveryShowing(null as String?)) {
            LogUtil.infoLazy(
                "ValroLixManager",
                CommandSupplier(attempt, address, 9)
            )
            if (attempt < 2) {
                MelodyThreads.MainThread.serialQueue.handler
                    .postDelayed(
                        DispatchTask(
                            this,
                            deviceInfo,
                            attempt,
                            8
                        ), 300
                    )
            }
            return
        }
        val uptimeMillis = SystemClock.uptimeMillis()
        val lastTime: Long? = lastConnectTimes[address]
        // Passes when the address has no record or its last accepted connect was at least 5000 ms
        // ago, and fast discovery is enabled for the product and supported. Example: accepted at
        // 20000 ms, a connect at 24000 fails and one at 25000 passes. The timestamp is stored
        // before any later return, so even an event that shows nothing starts a new 5 s window.
        if ((lastTime == null || lastTime + 5000 <= uptimeMillis)
            && isFastDiscoveryEnabled(
                WhitelistRepository.getInstance()
                    .matchConfig(deviceInfo.productId, null as String?)
            )
            && DeviceUtils.isFastDiscoverySupported(application)
        ) {
            lastConnectTimes[address] = uptimeMillis
            val seizeConnectManager = SeizeConnectManager.SingletonHolder.INSTANCE
            val isSeizeConnectBySelf = if (TextUtils.isEmpty(address)) {
                LogUtil.error(
                    "SeizeConnectManager",
                    "isSeizeConnectBySelf address is empty return"
                )
                false
            } else {
                seizeConnectManager.selfSeizeTimes.containsKey(address)
            }
            // A self seize, known when selfSeizeTimes holds the address, drops the cache and shows
            // nothing.
            if (isSeizeConnectBySelf) {
                LogUtil.infoLazy(
                    "ValroLixManager",
                    EarphoneLogSupplier(
                        address,
                        12
                    )
                )
                EarphoneRepository2.getInstance().removeCache(address)
                return
            }
            // When isSeizeByMyDevice holds, the cache is dropped; the first such connect may show
            // a connected capsule and then marks the seize task as seizing, so a later connect for
            // that address returns at the seizing check.
            if (seizeConnectManager.isSeizeByMyDevice(address)) {
                LogUtil.infoLazy(
                    "ValroLixManager",
                    LogMessageSupplier(address, 19)
                )
                EarphoneRepository2.getInstance().removeCache(address)
                val seizeTasks = seizeConnectManager.seizeTasks
                val seizing = if (TextUtils.isEmpty(address)) {
                    false
                } else {
                    val seizeTimeoutTask = (seizeTasks as Map<*, *>)[address] as SeizeConnectManager.SeizeTimeoutTask?
                    seizeTimeoutTask?.seizing == true
                }
                if (seizing) {
                    LogUtil.infoLazy(
                        "ValroLixManager",
                        LogMessageSupplier2(4)
                    )
                    return
                }
                val remoteAddress = deviceInfo.address
                // On domestic builds the capsule is shown only when an account key filter exists,
                // an ssoid is available and the filter matches the current account; each failure
                // is logged and nothing is shown.
                if (!TextUtils.isEmpty(remoteAddress) && DeviceUtils.isMelodyDomestic(AppContext.application)) {
                    MelodyModelManager.getInstance().isFeatureOneEnabled
                    val accountKeyFilter =
                        AutoSwitchLinkRepository.getInstance()
                            .getAccountKeyFilter(remoteAddress!!)
                    if (TextUtils.isEmpty(accountKeyFilter)) {
                        LogUtil.warn(
                            "ValroLixManager",
                            "checkShowConnectedCapsule accountKeyFilter is empty"
                        )
                    } else {
                        val ssoid =
                            Optional.ofNullable(
                                GlobalContext.get().get<AccountRepository>()
                            )
                                .map(
                                    ZenModeValueFunction(
                                        12
                                    )
                                )
                                .orElse(null) as String?
                        if (TextUtils.isEmpty(ssoid)) {
                            LogUtil.warn(
                                "ValroLixManager",
                                "checkShowConnectedCapsule ssoid is empty"
                            )
                        } else if (!AutoSwitchLinkRepository.getInstance()
                                .isMatchCurrentAccountByFilter(
                                    remoteAddress!!,
                                    accountKeyFilter!!,
                                    ssoid!!
                                )
                        ) {
                            LogUtil.warn(
                                "ValroLixManager",
                                "checkShowConnectedCapsule isMatchCurrentAccountByFilter is false"
                            )
                        } else {
                            val earphoneDTO =
                                EarphoneRepository2.getInstance()
                                    .getEarphoneByAddress(remoteAddress)
                            showCapsule(
                                remoteAddress,
                                deviceInfo.productId,
                                deviceInfo.productColor,
                                deviceInfo.deviceName,
                                AppContext.application.getString(R.string.melody_common_connected),
                                EarphoneUtils.getBatteryList(earphoneDTO)
                            )
                        }
                    }
                }
                if (TextUtils.isEmpty(address)) {
                    return
                }
                // Marking the task as seizing makes the check above return for the next connect
                // while this task remains.
                val seizeTimeoutTask = (seizeTasks as Map<*, *>)[address] as SeizeConnectManager.SeizeTimeoutTask?
                if (seizeTimeoutTask != null) {
                    seizeTimeoutTask.seizing = true
                }
                return
            }
            val earphoneSupportBindAccount = AutoSwitchLinkRepository.getInstance()
                .isEarphoneSupportBindAccount(address!!)
            // The connect path passes true as the fourth argument, where the scan path passes
            // false.
            val shouldBindAccount =
                ValroLixUtils.shouldBindAccount(
                    address,
                    AutoSwitchLinkRepository.getInstance()
                        .getAccountKeyFilter(address!!),
                    earphoneSupportBindAccount,
                    true,
                    deviceInfo.productId,
                    deviceInfo.deviceName
                )
            val isSwitchReady = AutoSwitchLinkRepository.getInstance().isSwitchReady()
            val isMyDeviceStatementRqing = AutoSwitchLinkRepository.getInstance().isEnabled()
            LogUtil.infoLazy(
                "ValroLixManager",
                MagicWinStateLogSupplier(
                    1,
                    shouldBindAccount,
                    isSwitchReady,
                    isMyDeviceStatementRqing
                )
            )
            // A pending statement request stops here, after the throttle timestamp has already
            // been stored.
            if (isMyDeviceStatementRqing) {
                return
            }
            val whitelistConfigDTO =
                WhitelistRepository.getInstance()
                    .matchConfig(deviceInfo.productId, deviceInfo.deviceName)
            // The capsule branch needs the switch ready, the capsule preferred for this config and
            // a known earphone; otherwise control falls to the flag check and the popup below.
            if (isSwitchReady
                && shouldUseCapsuleInsteadOfDialog(
                    application,
                    whitelistConfigDTO
                )
            ) {
                val earphoneDTO =
                    EarphoneRepository2.getInstance()
                        .getEarphoneByAddress(address)
                if (earphoneDTO != null) {
                    val leftStatus: Int
                    val rightStatus: Int
                    // A missing ear status counts as 0 on both sides, so no status bits are set.
                    val earStatusDTO = earphoneDTO.earStatus
                    if (earStatusDTO != null) {
                        leftStatus = earStatusDTO.leftStatus
                        rightStatus = earStatusDTO.rightStatus
                    } else {
                        rightStatus = 0
                        leftStatus = 0
                    }
                    var leftBattery = earphoneDTO.leftBattery
                    var rightBattery = earphoneDTO.rightBattery
                    // Without SPP support the headset battery fields replace the plain ones.
                    if (!whitelistConfigDTO.supportSpp) {
                        leftBattery = earphoneDTO.headsetLeftBattery
                        rightBattery = earphoneDTO.headsetRightBattery
                    }
                    // hasWearedLeft is 0 only when that side has battery and bit 0 of its status
                    // is clear; bit 1 marks the side as in case. Example: left battery 80 with
                    // status 2 gives hasWearedLeft 0 and hasInCaseLeft 1; right battery 0 gives
                    // hasWearedRight 1 and hasInCaseRight 0.
                    val hasWearedLeft =
                        if (leftBattery > 0 && (leftStatus and 1) == 0) 0 else 1
                    val hasWearedRight =
                        if (rightBattery > 0 && (rightStatus and 1) == 0) 0 else 1
                    val hasInCaseLeft =
                        if (leftBattery > 0 && (leftStatus and 2) != 0) 1 else 0
                    val hasInCaseRight =
                        if (rightBattery > 0 && (rightStatus and 2) != 0) 1 else 0
                    val contains = cleanTipAddresses.contains(address)
                    if (LogUtil.isLoggable()) {
                        val info = StringBuilder("onEarphoneConnected leftBattery=")
                            .append(leftBattery).append(" rightBattery=")
                            .append(rightBattery).append(" leftStatus=")
                            .append(leftStatus).append(" rightStatus=")
                            .append(rightStatus).append(" hasCleanTip=")
                            .append(contains).append(" mac=")
                            .append(LogUtil.maskMac(address))
                        LogUtil.info("ValroLixManager", info.toString())
                    }
                    // The popup is routed with code "1" when both side values are 1, the address
                    // has a clean tip or binding is wanted, unless flag 1 is set. Example: both
                    // batteries at 0 make both values 1 and route the popup.
                    if ((hasWearedLeft != 0 && hasWearedRight != 0 || contains || shouldBindAccount)
                        && !DeviceUtils.isFlagSet(application, 1)
                    ) {
                        reportEarphoneConnect(earphoneDTO, "1")
                        showDiscoveryActivity(
                            address,
                            "onEarphoneConnected",
                            deviceInfo.productId,
                            0,
                            deviceInfo.productColor,
                            shouldBindAccount &&
                                    AutoSwitchLinkRepository.getInstance().isSwitchReady()
                        )
                        return
                    }
                    // With neither side in case and a valid config, only code "0" is reported;
                    // otherwise code "2" is reported and the wear-detect capsule is attempted.
                    if (hasInCaseLeft == 0 && hasInCaseRight == 0 && BooleanUtils.isValidConfig(whitelistConfigDTO)) {
                        reportEarphoneConnect(earphoneDTO, "0")
                        return
                    }
                    reportEarphoneConnect(earphoneDTO, "2")
                    showWearDetectCapsule(
                        application,
                        address,
                        deviceInfo.productId,
                        deviceInfo.productColor,
                        deviceInfo.deviceName,
                        EarphoneUtils.getBatteryList(earphoneDTO)
                    )
                    return
                }
            }
            // With flag 1 set the popup is not routed from here; the cache is dropped instead.
            if (DeviceUtils.isFlagSet(application, 1)) {
                LogUtil.infoLazy(
                    "ValroLixManager",
                    LogMessageSupplier(address, 20)
                )
                EarphoneRepository2.getInstance().removeCache(address)
                return
            }
            if (checkRequestMyDeviceStatement(shouldBindAccount)) {
                LogUtil.info(
                    "ValroLixManager",
                    "onEarphoneConnected router MY_DEVICE_STATEMENT_RQ"
                )
                // The connect is stored as the repository's pending task, with this address and
                // attempt, before returning.
                AutoSwitchLinkRepository.getInstance()
                    .setPendingTask(
                        MultiActionRunnable(
                            this,
                            address,
                            attempt,
                            3
                        )
                    )
                return
            }
            showDiscoveryActivity(
                address, "onEarphoneConnected",
                deviceInfo.productId,
                0,
                deviceInfo.productColor,
                shouldBindAccount &&
                        AutoSwitchLinkRepository.getInstance().isSwitchReady()
            )
            return
        }
        // Reached when the throttle or the fast discovery checks fail; the cached earphone for the
        // address is dropped.
        LogUtil.infoLazy(
            "ValroLixManager",
            LogMessageSupplier(address, 18)
        )
        EarphoneRepository2.getInstance().removeCache(address)
    }

    /**
     * Records the routed address and the uptime of routing, which isDiscoveryShowing reads for its
     * address check and its 300 ms window.
     */
    class DiscoveryState(address: String?) {
        @JvmField
        val startMillis: Long

        @JvmField
        val address: String?

        init {
            this.startMillis = SystemClock.uptimeMillis()
            this.address = address
        }
    }
}

/**
 * Whether the earphone can be bound to the account: the scanned support flag decides, and a
 * refusal is logged with the product and name.
 */
internal fun AutoSwitchLinkRepository.isSupportBindAccount(
    address: String?,
    productId: String?,
    deviceName: String?,
    supportBindAccount: Boolean
): Boolean {
    if (!supportBindAccount) {
        LogUtil.info("ValroLixUtils", "shouldBindAccountByKey isSupportBindAccount is false! productId=$productId, name=$deviceName")
    }
    return supportBindAccount
}
