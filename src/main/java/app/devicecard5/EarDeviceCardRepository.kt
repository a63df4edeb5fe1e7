/*
 * Maintains the device-card list for bonded and account-bound earphones and builds each DeviceInfo
 * card from Bluetooth state, whitelist configuration and preferences. Construction initialises the
 * device SDK, creates a dedicated handler thread, routes bond, alias and adapter broadcasts to
 * that thread, and, in the main package, starts account syncing before scheduling the first bond
 * refresh. Card updates arrive through setState or handleMessage and are debounced per address on
 * the handler, while hasDevice and disconnect remove bonds and cards. The companion functions keep
 * no state of their own; they turn whitelist entries into secondary types, feature bits and
 * linkage versions, and buildDeviceInfo assembles the final card from them.
 */
package app.devicecard5

import android.bluetooth.BluetoothAdapter
import android.content.IntentFilter
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.ArrayMap
import androidx.lifecycle.LiveData
import androidx.media3.session.EarphoneFieldFunction
import androidx.room.MultiPurposeHelper
import meltetec.DeviceInfo2
import bondrepo.AccountBondDeviceRepository
import compat.BluetoothDeviceCompat
import app.bluetooth.BluetoothController
import cardtask.CardInfoSupplier
import app.ai.helpers.MelodyPreferences2
import app.ai.helpers.DeviceUtils
import app.util.SharedUtils
import cardutil.MediaCache
import com.oplus.melody.alive.component.clicktakephoto.MessageBuilders
import com.oplus.melody.app.discovery.ConcatLogs
import com.oplus.melody.btsdk.api.data.TriangleInfo
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager
import com.oplus.melody.common.data.WhitelistConfigDTO
import app.action.AddressMessageSupplier
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DispatchRunnable
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.PackageUtils
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.ValueUtils
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer
import com.oplus.melody.model.repository.hearingenhance.BondDevicesFunction
import com.oplus.melody.model.repository.zenmode.ZenModeResultFunction
import com.oplus.mydevices.sdk.DeviceInfoManager2
import com.oplus.mydevices.sdk.MyDeviceSdk
import com.oplus.mydevices.sdk.device.ActionMenu
import com.oplus.mydevices.sdk.device.BatteryInfo
import com.oplus.mydevices.sdk.device.BatteryType
import com.oplus.mydevices.sdk.device.ConnectState
import com.oplus.mydevices.sdk.device.Connection
import com.oplus.mydevices.sdk.device.DeviceInfo
import com.oplus.mydevices.sdk.device.DeviceType
import com.oplus.mydevices.sdk.device.IntentExtra
import com.oplus.mydevices.sdk.device.UseState
import app.bluetooth4.AbstractEarphoneController
import app.bluetooth4.DeviceCard
import org.koin.core.context.GlobalContext
import com.oplus.melody.leaudio.model.LeAudioRepository
import app.bluetooth5.BluetoothService2
import leaudiocheck.LeOnlyDeviceFunction
import listener.DeviceCardListener
import logging.BuilderLogs
import logmsg.BooleanMessageSupplier
import mapper.StateMapFunction
import mydevice.MyDeviceLoader
import mydevice.MyDeviceSync
import refresh.BondDeviceRefreshTask
import sdklog.SdkLog
import app.bluetooth7.FunctionSwitchManager
import sdksort.BatteryInfoComparator
import sdksort.BatteryInfoOrderComparator
import app.async.BluetoothHelper
import support.DeviceListSupplier
import app.async.LiveDataHelper
import app.async.MessengerServerHelper
import app.async.MelodyThreads
import core.TaskExecutors
import app.async.ThreadExecutor
import text.NumberMessages
import app.devicecard4.WhitelistRepository
import java.util.ArrayList
import java.util.Collections
import java.util.Optional
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/**
 * All wiring happens in init, and the fields below are shared by the handler thread, the serial
 * thread and the callers of the public methods.
 */
class EarDeviceCardRepository : AbstractEarphoneController() {
    @JvmField
    val removingDevices = ConcurrentHashMap<String, Boolean>()
    @JvmField
    val pendingUpdates = ArrayMap<String, Runnable>()
    @JvmField
    val refreshTask = BondDeviceRefreshTask(8, this)
    @JvmField
    val handler: Handler
    @JvmField
    val bluetoothAdapter: BluetoothAdapter?
    @JvmField
    val listener: DeviceCardListener

    init {
        val context = AppContext.context
        LogUtil2.d("DeviceSdkHelper", "init...")
        // The SDK must be initialised before its callback list is read on the next line.
        MyDeviceSdk.init(context)
        val callbacks = MyDeviceSdk.callbacks
        // The callback list is locked while the callback is added, and notifyAll wakes any thread
        // waiting on that same monitor.
        synchronized(callbacks) {
            callbacks.add(DeviceSdkHelper.callback)
            (callbacks as java.lang.Object).notifyAll()
        }
        SdkLog.log("DeviceSdk", "register callback")
        // The handler must exist before the receiver below is registered with it and before
        // initBondDevices posts to it, so this assignment has to come first.
        handler = ThreadExecutor("EarDeviceCardRepository").getHandler()
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
        listener = DeviceCardListener(this, 1)

        // reg BOND_STATE_CHANGED
        val intentFilter = IntentFilter("oplus.bluetooth.device.action.BOND_STATE_CHANGED")

        // One DeviceReceiver handles three actions: the bond-state action, alias changes and
        // adapter on/off.
        intentFilter.addAction("android.bluetooth.device.action.ALIAS_CHANGED")
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)

        // The repository handler is passed along with the receiver, so delivery is tied to the
        // repository thread instead of the main thread.
        IntentUtil.registerReceiver(AppContext.context, DeviceReceiver(this), intentFilter, null, handler)
        // 仅在主应用包名下同步账号绑定设备
        if ("com.oplus.melody" == context.packageName) {
            MyDeviceSync.getInstance().start()
            // Throws when Koin has not started, so this repository must be created after the DI
            // container. A null repository leaves the Optional empty, and the consumer is then
            // skipped.
            val application = GlobalContext.getKoinApplicationOrNull()
                ?: throw IllegalStateException("KoinApplication has not been started")
            Optional.ofNullable(
                application.koin
                    .get<Any?>(AccountBondDeviceRepository::class, null, null) as AccountBondDeviceRepository?
            ).ifPresent(AccountBondConsumer(this, 1))
            // With no executor, supplyAsync runs the loader on the common ForkJoinPool. The
            // completion handler runs on TaskExecutors.Pools.workExecutor.
            CompletableFuture.supplyAsync(MyDeviceLoader(0))
                .whenCompleteAsync(MicDispatchConsumer(14, this), TaskExecutors.Pools.workExecutor)
        }
        // The first bond scan is not run inline; it is queued and runs 1.5 s after construction on
        // the handler thread.
        initBondDevices("init")
    }

    /**
     * Debounces card updates per address. A second call for the same address within 500 ms cancels
     * the first runnable, so only the last state in a burst is dispatched. For example, states for
     * address A at t=0 and t=300 ms produce a single dispatch of the second state at t=800 ms. A
     * null state is ignored.
     */
    override fun setState(state: DeviceCard?) {
        if (state == null) {
            return
        }
        // The containsKey check guarantees that remove returns a runnable, so the cast cannot
        // fail. The map is also written on the main thread's serial queue (a dispatched update
        // drops its entry), so each access holds its lock.
        synchronized(pendingUpdates) {
            if (pendingUpdates.containsKey(state.mAddress)) {
                handler.removeCallbacks(pendingUpdates.remove(state.mAddress) as Runnable)
            }
            val task = DispatchRunnable(21, this, state)
            pendingUpdates[state.mAddress] = task
            // The 500 ms delay is the debounce window, and each new call for the address restarts
            // it.
            handler.postDelayed(task, 500L)
        }
    }

    /**
     * Coalesces refresh requests by moving the single refreshTask 1.5 s into the future on every
     * call. Calls at t=0, 1 s and 2 s therefore give one run at 3.5 s. fromTag is used only in the
     * log.
     */
    fun initBondDevices(fromTag: String) {
        LogUtil2.d("EarDeviceCardRepository", "initBondDevices fromTag = $fromTag")
        handler.removeCallbacks(refreshTask)
        handler.postDelayed(refreshTask, 1500L)
    }

    /**
     * Dispatches request codes 29001 to 29005. Codes that return true early reply later through
     * the future or LiveData helpers. Codes 29002 and 29005 do their work synchronously and then
     * reach the shared sendReply with a null payload. Any other code goes to the superclass.
     */
    override fun handleMessage(message: Message): Boolean {
        when (message.what) {
            29001 -> {
                // A missing "arg1" becomes an empty string, not null, before it reaches
                // CardInfoSupplier.
                val address = message.data.getString("arg1", "")
                // supplyAsync has no executor here, so the lookup runs on the common ForkJoinPool
                // and the reply is sent when that future completes.
                MessengerServerHelper.handleFuture(message, CompletableFuture.supplyAsync(CardInfoSupplier(11, address, this)))
                return true
            }

            29002 -> {
                disconnect()
            }

            29003 -> {
                MessengerServerHelper.handleLiveData(message, getStateLiveData())
                return true
            }

            29004 -> {
                // The reply is sent when the connect future completes, not when this method
                // returns.
                MessengerServerHelper.handleFuture(message, DeviceSdkHelper.connect(message.data.getString("arg1", "")))
                return true
            }

            29005 -> {
                // A JSON parse that yields null turns setState into a no-op, but the null reply
                // below is still sent.
                val state = JsonUtils.fromJson(DeviceCard::class.java, message.data.getString("arg1", "")) as DeviceCard?
                setState(state)
            }

            else -> {
                return super.handleMessage(message)
            }
        }
        MessengerServerHelper.sendReply(message, null)
        return true
    }

    /**
     * The controller's device states are mapped with StateMapFunction on the serial thread instead
     * of the main thread. The unchecked cast relies on that function producing DeviceCard values.
     */
    override fun getStateLiveData(): LiveData<DeviceCard> {
        return LiveDataHelper.transformOnExecutor(
            BluetoothController.getInstance().getDeviceStates(),
            MelodyThreads.Holder.serialThread,
            StateMapFunction(12)
        ) as LiveData<DeviceCard>
    }

    /**
     * Removes every card known to DeviceInfoManager2, not only this repository's. Null entries are
     * skipped.
     */
    override fun disconnect() {
        val list = DeviceInfoManager2.getAllDevices()
        LogUtil2.dLazy("DeviceSdkHelper", DeviceListSupplier(2, list))
        for (info in list) {
            if (info != null) {
                DeviceInfoManager2.removeDevice(info)
            }
        }
    }

    /**
     * Removes the Bluetooth bond for the address and then its card. It returns true only when the
     * device was found and BLUETOOTH_CONNECT is granted, which is when removeBond was issued. The
     * card is removed from DeviceInfoManager2 only in that case, and a missing card still yields
     * true.
     */
    override fun hasDevice(address: String): Boolean {
        LogUtil2.dLazy("EarDeviceCardRepository", AddressMessageSupplier(address, 28))
        val bluetoothDevice = BluetoothHelper.getRemoteDeviceByAddress(address)
        val removed: Boolean

        if (bluetoothDevice != null) {
            if (PermissionUtils.hasPermission("android.permission.BLUETOOTH_CONNECT")) {
                BluetoothController.getInstance().removeBond(bluetoothDevice)

                // The address is marked before the 5 s delayed runnable for the same address is
                // posted on the serial thread.
                removingDevices[address] = true
                MelodyThreads.Holder.serialThread.getHandler().postDelayed(DispatchRunnable(22, this, address), 5000L)
                removed = true
            } else {
                LogUtil2.w("EarDeviceCardRepository", "removeDevice: has no permission BLUETOOTH_CONNECT!")
                removed = false
            }
        } else {
            LogUtil2.w("EarDeviceCardRepository", "removeDevice: device is null!")
            removed = false
        }
        if (removed) {
            val info = DeviceInfoManager2.findDeviceByMac(address)
            if (info != null) {
                DeviceInfoManager2.removeDevice(info)
                LogUtil2.i("EarDeviceCardRepository", "removeDevice from db, remove: " + info.name + " addr:" + address)
                return removed
            }
            LogUtil2.w("EarDeviceCardRepository", "removeDevice device info not exist, no need to remove " + LogUtil2.maskAddress(address))
        }
        return removed
    }

    override fun connectAsync(address: String): CompletableFuture<Boolean> {
        return DeviceSdkHelper.connect(address)
    }


    companion object {

        /**
         * 根据白名单配置的类型获取副设备类型
         */
        @JvmStatic
        fun getDeviceSecondaryType(productId: Int, macAddress: String): Int {
            // The product id from the cached device info wins when it is nonzero, and the name
            // comes only from that cache. For example, with no cached info and productId 5, the
            // lookup uses id 5 and a null name. With id 0 and no name, 1000 is returned without a
            // lookup.
            val info = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(macAddress)

            val deviceName: String?
            val infoProductId: Int

            if (info != null) {
                deviceName = info.deviceName
                infoProductId = info.productId
            } else {
                deviceName = null
                infoProductId = 0
            }
            val productIdValue = if (infoProductId != 0) infoProductId else productId
            if (productIdValue == 0 && TextUtils.isEmpty(deviceName)) {
                LogUtil2.w("EarDeviceCardRepository", "getDeviceSecondaryType productId and deviceName is not valid! adr = " + LogUtil2.maskAddress(macAddress))
                return 1000
            }

            val config: WhitelistConfigDTO? = WhitelistRepository.getInstance().getConfigById(productIdValue, deviceName)
            if (config != null && config.type != null) {
                // The type letters map to 0..5 first. O1 and T1 both end at 1004, and O2 and T2
                // both end at 1005. For example, "T2" gives 5, which gives 1005. An unknown letter
                // gives -1, which falls back to 1000.
                val stype = when (config.type) {
                    "N" -> 0
                    "S" -> 1
                    "O1" -> 2
                    "O2" -> 3
                    "T1" -> 4
                    "T2" -> 5
                    else -> -1
                }

                return when (stype) {
                    0 -> 1001
                    1 -> 1002
                    2, 4 -> 1004
                    3, 5 -> 1005
                    else -> 1000
                }
            }
            // A missing config or type gives the same 1000 fallback as an unknown type.
            EarphoneFieldFunction.appendSanitizedAndLog(StringBuilder("getDeviceSecondaryType config or getType is null! adr = "), macAddress, "EarDeviceCardRepository")
            return 1000
        }

        @JvmStatic
        fun isValidBattery(battery: Int): Boolean {
            // The range is inclusive, so 0 and negative levels are rejected.
            // createAccountDeviceInfo uses 0 when the device is null, which therefore never adds a
            // battery entry.
            return battery in 1..100
        }

        @JvmStatic
        fun checkLeOnlyDevice(address: String): Boolean {
            // If the repository is absent, the Optional is empty and the result is false. When the
            // address is LE-only, its card is removed and true is returned even if no card
            // existed.
            val application = GlobalContext.getKoinApplicationOrNull()
                ?: throw IllegalStateException("KoinApplication has not been started")
            val leOnly = Optional.ofNullable(
                application.koin
                    .get<Any?>(BluetoothService2::class, null, null) as LeAudioRepository?
            ).map(LeOnlyDeviceFunction(address, 2)).orElse(false) as Boolean
            if (leOnly) {
                val info = DeviceInfoManager2.findDeviceByMac(address)
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.i("EarDeviceCardRepository", "m_bt_le.checkLeOnlyDevice, remove from my device. $address, deviceInfo: $info")
                }
                if (info != null) {
                    DeviceInfoManager2.removeDevice(info)
                }
                return true
            }
            return false
        }

        @JvmStatic
        fun createAccountDeviceInfo(accountBondDevice: DeviceInfo2): DeviceInfo? {
            // Builds a card for an account-bound device. A battery entry is added only for a level
            // between 1 and 100, as a single non-charging entry. The name falls back from the
            // Bluetooth alias to the account name and then to the whitelist name. The result is
            // null when the device is not whitelisted or has no mac.
            val bluetoothDevice = BluetoothHelper.getRemoteDeviceByAddress(accountBondDevice.mac)
            var connected = false
            val bluetoothClass = if (bluetoothDevice != null) BluetoothDeviceCompat.getBatteryLevel(bluetoothDevice) else 0
            val deviceData: ArrayList<BatteryInfo> = ArrayList()

            if (isValidBattery(bluetoothClass)) {
                val batteryInfo = BatteryInfo()
                batteryInfo.setBatteryType(BatteryType.SINGLE)
                batteryInfo.setValue(bluetoothClass)
                batteryInfo.setCharge(false)
                deviceData.add(batteryInfo)
            }

            var mName = BluetoothHelper.getAliasName(bluetoothDevice)

            if (TextUtils.isEmpty(mName)) {
                mName = accountBondDevice.deviceName
            }

            val deviceType = WhitelistRepository.getInstance().matchConfig(
                accountBondDevice.productId,
                BluetoothHelper.getDeviceName(BluetoothHelper.getRemoteDeviceByAddress(accountBondDevice.mac))
            )
            if (deviceType == null) {
                LogUtil2.w("EarDeviceCardRepository", "createDeviceInfo device not in whitelist, mac:" + LogUtil2.maskAddress(accountBondDevice.mac))
                return null
            }

            val deviceCategory = deviceType.id

            // 有设备名就用设备名，没有就用白名单配置的名称
            if (TextUtils.isEmpty(mName)) {
                mName = deviceType.name
            }

            if (LogUtil2.isDebugEnabled()) {
                LogUtil2.d(
                    "EarDeviceCardRepository",
                    NumberMessages.build(bluetoothClass, "createDeviceInfo with account device nativeBattery: ", " mac:")
                        .append(LogUtil2.maskAddress(accountBondDevice.mac)).toString()
                )
            }

            // The mac is required here because buildDeviceInfo takes a non-null address.
            val macAddress = accountBondDevice.mac ?: return null
            val deviceInfo = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(accountBondDevice.mac)
            if (deviceInfo == null) {
                LogUtil2.w("EarDeviceCardRepository", "isConnected, devInfo is null!")
            } else {
                connected = DeviceCard.isDeviceConnected(deviceInfo)
            }

            // Account cards always pass UNUSED and isFirstSwitch false, so buildDeviceInfo never
            // adds feature bit 2 for them.
            return buildDeviceInfo(
                deviceCategory,
                macAddress,
                mName,
                connected,
                deviceData,
                accountBondDevice.boxImageUri,
                accountBondDevice.capsuleVideoUri,
                UseState.UNUSED,
                false
            )

        }


        /**
         * Returns null only for a null name. It builds a single action menu with mac and name
         * extras, caches the box image (full size and thumbnail) and the video, and computes
         * feature bits, linkage version, the auto-switch preference and the secondary type. It
         * then fills a builder and copies its values into the DeviceInfo constructor.
         */
        @JvmStatic
        fun buildDeviceInfo(
            deviceCategory: String,
            macAddress: String,
            deviceName: String?,
            connected: Boolean,
            deviceData: ArrayList<BatteryInfo>,
            boxImageUri: String?,
            capsuleVideoUri: String?,
            useState: UseState,
            isFirstSwitch: Boolean
        ): DeviceInfo? {
            if (deviceName == null) {
                LogUtil2.d("EarDeviceCardRepository", "createDeviceInfo name is null")
                return null
            }
            val menuList = ArrayList<ActionMenu>()
            val actionMenu = ActionMenu()

            actionMenu.setMDeviceId(macAddress)
            actionMenu.setMMenuActionType("activity")
            actionMenu.setMMenuIntentPackage(AppContext.context.packageName)

            actionMenu.setMMenuIntentClass("com.oplus.melody.ui.component.detail.DetailMainActivity")

            actionMenu.setMMenuIntentAction("com.oplus.mydevices.ACTION_DEVICE_DETAILED_PAGE")
            actionMenu.setMMenuIntentHaveExtra(1)
            // The provider authority depends on whether the running package is the related
            // package. The card gets the same choice again near the end of this method.
            actionMenu.setMAuthority(
                if (PackageUtils.isRelatedPackage(AppContext.context)) "com.coloros.oppopods.related.MyDeviceProvider"
                else "com.oplus.melody.devicecard.MyDeviceProvider"
            )
            val intentExtraList = ArrayList<IntentExtra>()
            intentExtraList.add(IntentExtra("device_mac_info", macAddress))
            intentExtraList.add(IntentExtra("device_name", deviceName))
            actionMenu.setIntentExtraList(intentExtraList)
            menuList.add(actionMenu)

            if (!TextUtils.isEmpty(boxImageUri)) {
                MediaCache.cache(boxImageUri!!)
                MediaCache.cacheThumbnail(boxImageUri)
            } else {
                LogUtil2.d(
                    "EarDeviceCardRepository",
                    "createDeviceInfo imageUri is null"
                )
            }
            if (!TextUtils.isEmpty(capsuleVideoUri)) {
                MediaCache.cache(capsuleVideoUri!!)
            } else {
                LogUtil2.d(
                    "EarDeviceCardRepository",
                    "createDeviceInfo videoUri is null"
                )
            }
            val deviceSbOptions = ArrayList<Any>()
            val earphoneLinkageVersion = getEarphoneLinkageVersion(macAddress)
            val devInfo = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(macAddress)

            // Every fallback gives 12, whose bits 1 and 2 are both clear. If the whitelist and the
            // device both support related mode, the value becomes 13. Bit 2 is added only when
            // multi-device connect is enabled in the config, supported by the device and
            // isFirstSwitch is true. For example, 13 | 2 = 15 makes both supportRelated and
            // supportObveTo true below.
            var supportFeature: Int
            if (devInfo == null) {
                LogUtil2.w("EarDeviceCardRepository", "getSupportFeature devInfo is null! adr = " + LogUtil2.maskAddress(macAddress))
                supportFeature = 12
            } else if (devInfo.deviceName == null) {
                LogUtil2.w("EarDeviceCardRepository", "getSupportFeature devInfo.getDeviceName() is null! adr = " + LogUtil2.maskAddress(macAddress))
                supportFeature = 12
            } else {
                // With the AutoSwitchLink switch on, the whitelist is not consulted and the value
                // stays 12.
                val isLEA = FunctionSwitchManager.Holder.INSTANCE.isSwitchOn(macAddress, "AutoSwitchLink")
                if (isLEA) {
                    LogUtil2.d("EarDeviceCardRepository", "getSupportFeature lea is on!")
                    supportFeature = 12
                } else {
                    val config: WhitelistConfigDTO? = WhitelistRepository.getInstance().getConfigById(devInfo.productId, devInfo.deviceName)
                    if (config == null || config.function == null) {
                        LogUtil2.e("EarDeviceCardRepository", "getSupportFeature config or function is null!")
                        supportFeature = 12
                    } else {
                        if (ValueUtils.toBoolean(config.function.related, false) && devInfo.supportRelated) {
                            supportFeature = 13
                        } else {
                            supportFeature = 12
                        }
                        if (ValueUtils.isEnabled(config.function.multiDevicesConnect) && devInfo.supportMultiDeviceConnect && isFirstSwitch) {
                            supportFeature = supportFeature or 2
                        }
                    }
                }
            }

            val autoSwitch = MelodyPreferences2.isAutoSwitchLink(macAddress)

            // The product id comes from deviceCategory, but getDeviceSecondaryType still prefers a
            // nonzero id from the cached device info.
            val deviceSecondaryType = getDeviceSecondaryType(DeviceUtils.getProductId(deviceCategory), macAddress)
            if (LogUtil2.isDebugEnabled()) {
                BuilderLogs.logDebug(
                    MessageBuilders.build(
                        earphoneLinkageVersion,
                        deviceSecondaryType,
                        "createDeviceInfo linkageVersion = ",
                        ", deviceSecondaryType = ",
                        ", connected = "
                    )
                        .append(connected)
                        .append(", supportFeature = ")
                        .append(supportFeature)
                        .append(", autoSwitch = ")
                        .append(autoSwitch)
                        .append(", multiConnSwitchOpen = ")
                        .append(isFirstSwitch)
                        .append(", adr = "),
                    macAddress,
                    "EarDeviceCardRepository"
                )
            }
            return DeviceInfo.Builder().let {
                // The id is the MD5 hex of the address, so the same address always yields the same
                // card id.
                it.id = MultiPurposeHelper.md5Hex(macAddress)
                it.address = macAddress
                it.modelId = deviceCategory
                it.batteryInfos.clear()
                // batteryInfos and batteryValues are ordered by two different comparators, so the
                // value at an index need not belong to the info at the same index.
                it.batteryInfos.addAll(deviceData.sortedWith(BatteryInfoComparator(0)))

                it.batteryValues.clear()
                it.batteryValues.addAll(it.batteryInfos.sortedWith(BatteryInfoOrderComparator(0)).map { battery -> battery.value })
                it.name = deviceName
                it.deviceType = DeviceType.HEADSET
                it.deviceSecondaryType = deviceSecondaryType
                val connectionType = if (connected) ConnectState.CONNECTED else ConnectState.DISCONNECTED
                val connection = Connection(connectionType, 0L, 0L)
                it.connectState = connection.getConnectState()
                connection.getLastConnectTime()
                it.connection = connection
                it.cardType = 8
                it.actionMenus = menuList
                // Null URIs become empty strings on the builder and therefore on the card.
                it.imageUri = boxImageUri ?: ""
                it.videoUri = capsuleVideoUri ?: ""
                it.useState = useState
                it.supportRelated = supportFeature and 1 == 1
                it.supportObveTo = supportFeature and 2 == 2
                it.available = true
                it.supportFeature = supportFeature
                it.linkageVersion = earphoneLinkageVersion
                val currentTimeMillis = System.currentTimeMillis()
                // The arguments are positional, so the order must match the DeviceInfo constructor
                // exactly. The creation time is taken just before this call.
                val deviceInfo = DeviceInfo(
                    it.id, it.address,
                    it.modelId, it.name ?: "", it.deviceType, it.deviceSecondaryType,
                    it.connection, it.batteryInfos,
                    it.useState, false,
                    0, it.summary, it.supportFeature,
                    0L, it.cardType, it.imageUri ?: "",
                    it.videoUri ?: "", 0,
                    0L, it.extras, deviceSbOptions,
                    it.linkageVersion, autoSwitch,
                    it.connectState, null, null,
                    -1, it.imageUri,
                    "", 0,
                    currentTimeMillis, it.supportRelated,
                    it.supportObveTo, null,
                    it.available, it.actionMenus,
                    it.batteryValues
                )
                deviceInfo.setMDeviceIcon(2131232003)
                deviceInfo.setMAuthority(
                    if (PackageUtils.isRelatedPackage(AppContext.context)) "com.coloros.oppopods.related.MyDeviceProvider"
                    else "com.oplus.melody.devicecard.MyDeviceProvider"
                )
                deviceInfo
            }

        }

        @JvmStatic
        fun getAccountBondDeviceList(): List<DeviceInfo2?> {
            // Returns an empty list when Koin has no repository or when either mapping step yields
            // null, since Optional.map then leaves the Optional empty.
            val application = GlobalContext.getKoinApplicationOrNull()
                ?: throw IllegalStateException("KoinApplication has not been started")
            return Optional.ofNullable(
                application.koin
                    .get<Any?>(AccountBondDeviceRepository::class, null, null) as AccountBondDeviceRepository?
            ).map(BondDevicesFunction(22))
                .map(ZenModeResultFunction(24))
                .orElse(Collections.emptyList<DeviceInfo2?>()) as List<DeviceInfo2?>
        }

        /**
         * 判断设备是否在账号绑定设备列表中且产品号符合要求
         */
        @JvmStatic
        fun isInAccountBondDeviceList(deviceInfo: DeviceInfo): Boolean {
            // The mac and the modelId must both be non-empty. The first case-insensitive mac match
            // decides the result: an empty product id gives false, otherwise passByProductId
            // decides. No match gives false.
            if (!TextUtils.isEmpty(deviceInfo.macAddress)) {
                if (!TextUtils.isEmpty(deviceInfo.modelId)) {
                    val list = getAccountBondDeviceList()
                    if (!AppContext.isEmpty(list)) {
                        for (item in list) {
                            if (item != null && deviceInfo.macAddress.equals(item.mac, ignoreCase = true)) {
                                val productId: String? = item.productId
                                if (TextUtils.isEmpty(productId)) {
                                    LogUtil2.d("EarDeviceCardRepository", "isInAccountBondDeviceList productId is empty!")
                                    return false
                                }

                                val passProductId = passByProductId(
                                    productId
                                )

                                LogUtil2.dLazy(
                                    "EarDeviceCardRepository",
                                    BooleanMessageSupplier(2, passProductId)
                                )

                                return passProductId
                            }
                        }
                    }
                }
            }
            return false
        }

        /**
         * Whether the product id, in the hex form a device card holds, names a product of the
         * whitelist; an empty id does not.
         */
        @JvmStatic
        fun isOplusDevice(productId: String?): Boolean {
            if (TextUtils.isEmpty(productId)) {
                return false
            }
            return WhitelistRepository.getInstance().getConfigById(SharedUtils.parseHexInt(productId), null) != null
        }

        @JvmStatic
        fun passByProductId(productId: String?): Boolean {
            if (LogUtil2.isDebugEnabled()) {
                LogUtil2.d(
                    "EarDeviceCardRepository", "passByProductId $productId"
                )
            }
            try {
                // parseInt throws NumberFormatException for null or non-numeric input such as
                // "12a", and the catch below turns that into false.
                val productNumber = Integer.parseInt(productId)
                if (394258 != productNumber) {
                    val config = WhitelistRepository.getInstance().getConfigById(productNumber, null)
                    return config != null && "realme" != config.brand
                } else
                    return false
            } catch (e: NumberFormatException) {
                ConcatLogs.log("passByProductId NumberFormatException: ", productId, "EarDeviceCardRepository")
                return false

            }
        }

        @JvmStatic
        fun fillDeviceSecondaryType(deviceInfo: DeviceInfo?): Boolean {
            if (deviceInfo != null) {
                if (deviceInfo.deviceSecondaryType == null || deviceInfo.deviceSecondaryType.toInt() == 1000) {
                    val deviceSecondaryType = getDeviceSecondaryType(DeviceUtils.getProductId(deviceInfo.modelId), deviceInfo.macAddress)
                    deviceInfo.setDeviceSecondaryType(deviceSecondaryType)
                    if (deviceSecondaryType != 1000) {
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun getEarphoneLinkageVersion(macAddress: String): Int {
            if (FunctionSwitchManager.Holder.INSTANCE.isSwitchOn(macAddress, "AutoSwitchLink")) {
                LogUtil2.d("EarDeviceCardRepository", "getEarphoneLinkageVersion lea is on!")
                return 0
            }

            val devInfo = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(macAddress)
            if (devInfo == null) {
                LogUtil2.d("EarDeviceCardRepository", "getEarphoneLinkageVersion, devInfo is null!")
                return 0
            }

            val triangleInfo: TriangleInfo? = devInfo.triangleInfo

            if (triangleInfo == null) {
                LogUtil2.d("EarDeviceCardRepository", "getEarphoneLinkageVersion, triangleInfo is null!")
                return 0
            }
            // version 为 -1 时视为无效，否则按位取联动版本
            var linkageVersion = 0
            // Bit 0 of the version sets 1 and bit 1 adds 2. For example, version 3 gives 3,
            // version 2 gives 2 and version 4 gives 0. Excluding -1 first keeps it from setting
            // both bits.
            if (triangleInfo.version != -1) {
                if (triangleInfo.version and 1 != 0) {
                    linkageVersion = 1
                }
                if (triangleInfo.version and 2 != 0) {
                    return linkageVersion or 2
                }
            }
            return linkageVersion

        }
    }

}
