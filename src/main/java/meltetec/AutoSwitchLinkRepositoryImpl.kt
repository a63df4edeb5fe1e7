package meltetec

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.async.MelodyThreads
import app.async.MessengerServerHelper
import app.devicecard2.EarphoneService
import app.devicecard4.WhitelistRepository
import app.events2.LatestValueLiveData
import app.model.MelodyModelManager
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.scan.ScanDeviceInfo
import org.koin.core.context.GlobalContext

private const val TAG = "AutoSwitchLinkRepository"

/**
 * Cached filter and bind-support values count only within 20 s of being stored. For example, a
 * value stored at 100000 ms and read at 125000 ms is 25000 ms old, which is not below 20000, so
 * the read treats it as absent.
 */
private const val minGuaranteedSwitchTime = 20 * 1000L // 切换条件20s内有效

class AutoSwitchLinkRepositoryImpl: AutoSwitchLinkRepository() {
    private val bindStates = HashMap<String, ValueHold>()
    private val accountKeyFilters = HashMap<String, ValueHold>()
    private var pendingTask: Runnable? = null

    @Volatile
    private var switchState = -1
    @Volatile
    private var enabled = false
    private val pairingDevices = HashMap<String, ScanDeviceInfo>()

    private val listedAddresses = ArrayList<String>()

    /**
     * The receiver is registered only when running in the com.oplus.melody package. In any other
     * process, active-device changes never clear listed addresses.
     */
    init {
        ActiveDeviceReceiver().let {
            if ("com.oplus.melody" == AppContext.context.packageName) {
                DeviceUtils.registerReceiver(AppContext.context, it,
                    IntentFilter().apply {
                        addAction("android.bluetooth.a2dp.profile.action.ACTIVE_DEVICE_CHANGED")
                        addAction("android.bluetooth.headset.profile.action.ACTIVE_DEVICE_CHANGED")
                    }
                )
            }
        }
    }

    /**
     * Any A2DP or headset active-device change removes that device from the listed addresses. A
     * listing therefore lasts only until that device's next active-device broadcast.
     */
    class ActiveDeviceReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            val device =  IntentUtil.getParcelableExtra(
                intent,
                "android.bluetooth.device.extra.DEVICE",
                BluetoothDevice::class.java
            )
            LogUtils.d(TAG){"ActiveDeviceReceiver: $device"}
            // The device extra may be absent. Without an address nothing can be unlisted.
            if (device == null || TextUtils.isEmpty(device.address)) return
            AutoSwitchLinkRepository.InstanceHolder.getInstance()
                .setAddressListed(device.address, false)
        }
    }

    /**
     * A device is reported only after two scans at most 500 ms apart agree on the compared fields.
     * Example: the scan at t=0 is cached and suppressed, and an identical scan at t=300 is
     * reported. A scan at t=900 is suppressed, because a report does not refresh the cache, so the
     * gap is still measured from t=0. That t=900 scan becomes the new baseline. Scans without an
     * address bypass the cache entirely.
     */
    override fun shouldReportDevice(devicesInfo: ScanDeviceInfo): Boolean {
        if (TextUtils.isEmpty(devicesInfo.address)) {
            return true
        }
        // A scan with pairingState 5 is always reported and becomes the cached baseline.
        if(devicesInfo.pairingState == 5){
            pairingDevices[devicesInfo.address] = devicesInfo
            return true
        } else if (!pairingDevices.containsKey(devicesInfo.address)) {
            pairingDevices[devicesInfo.address] = devicesInfo
            return false
        } else {
            val oldVal = pairingDevices[devicesInfo.address]?:let {
                pairingDevices[devicesInfo.address] = devicesInfo
                return false
            }
            when {
                // This check runs before the 500 ms rule. So within 3 s of a cached pairingState 5
                // scan, every scan is reported even if fields changed, and the state-5 entry stays
                // cached.
                oldVal.pairingState == 5 &&
                Math.abs(devicesInfo.createTime - oldVal.createTime) < 3000 -> {
                    return true
                }

                // abs() makes a scan with an earlier createTime count as far apart too.
                Math.abs(devicesInfo.createTime - oldVal.createTime) > 500 -> {
                    pairingDevices[devicesInfo.address] = devicesInfo
                    return false
                }

                (devicesInfo.isInBusy != oldVal.isInBusy ||
                        devicesInfo.isInCalling != oldVal.isInCalling ||
                        devicesInfo.isScreenOn != oldVal.isScreenOn ||
                        devicesInfo.isMultiConnectionOpened != oldVal.isMultiConnectionOpened ||
                        devicesInfo.isEarphoneSupportBindAccount != oldVal.isEarphoneSupportBindAccount ||
                        devicesInfo.accountKeyFilter != oldVal.accountKeyFilter ||
                        devicesInfo.isAnotherDeviceAutoSwitchLinkOn != oldVal.isAnotherDeviceAutoSwitchLinkOn) -> {
                    pairingDevices[devicesInfo.address] = devicesInfo
                    return false
                }

                else -> return true
            }
        }
    }


    /**
     * With no EarphoneService registered, this returns a fresh LiveData that never receives a
     * value.
     */
    override fun getDeviceLiveData(address: String): LiveData<DeviceInfo2> {
        val earphoneService:EarphoneService? = GlobalContext.get().getOrNull<EarphoneService>()
        return earphoneService?.observeDevice(address)?: LatestValueLiveData<DeviceInfo2>()
    }

    override fun getAccountKeyFilter(address:String): String? {
        val valueHold = accountKeyFilters[address] ?: return null
        val expireTime = valueHold.updateTime
        return if (Math.abs(
                SystemClock.elapsedRealtime()
                        - expireTime) < minGuaranteedSwitchTime
        ) {
            // putAccountKeyFilter only stores String?, so the cast holds. A stored null reads the
            // same as a missing entry.
            valueHold.value?.let { return it as String }
            LogUtils.d(TAG, "getAccountKeyFilter value is null!")
            null
        } else {
            LogUtils.w(TAG, "getAccountKeyFilter data Expired!")
            null
        }
    }

    override fun getAutoSwitchAddresses(): LiveData<List<String>> {
        val earphoneService:EarphoneService? = GlobalContext.get().getOrNull<EarphoneService>()
        // With no EarphoneService registered, observers get a fixed empty list.
        return earphoneService?.getDeviceNames()?: LatestValueLiveData<List<String>>(emptyList())
    }

    override fun getSwitchState(): Int {
        return switchState
    }

    /**
     * This returns true only when the earphone record, its account key and the current ssoid all
     * exist and the key matches. Every missing piece yields false.
     */
    override fun hasBindToCurrentAccount(address: String): Boolean {
        if (TextUtils.isEmpty(address)) return false
        val earphoneDTO = EarphoneRepository2.getInstance().getEarphoneByAddress(address)
        if (earphoneDTO == null) {
            LogUtils.e(TAG, "hasBindToCurrentAccountByKey earphoneDTO is null!")
            return false
        }
        val accountKey: String? = earphoneDTO.accountKey
        if (accountKey.isNullOrEmpty()) {
            LogUtils.d(TAG, "hasBindToCurrentAccountByKey accountKey is null!")
            return false
        }
        // The ssoid comes from AccountProvider at call time. Without a provider the result is
        // false.
        val ssoid = GlobalContext.get().getOrNull<AccountProvider>()?.getSsoid()
        if (ssoid.isNullOrEmpty()) {
            LogUtils.d(TAG, "hasBindToCurrentAccountByKey ssoid is null!")
            return false
        }
        if (!isMatchCurrentAccountByKey(address, accountKey, ssoid)) {
            LogUtils.d(TAG, "hasBindToCurrentAccountByKey isMatchCurrentAccountBykey is false")
            return false
        }
        return true
    }

    override fun isEarphoneSupportBindAccount(address: String): Boolean {
        // An address never passed to setSupportBindAccount reads as unsupported.
        val valueHold = bindStates[address] ?: return false
        val expireTime = valueHold.updateTime
        return if (Math.abs(
                SystemClock.elapsedRealtime()
                        - expireTime) < minGuaranteedSwitchTime
        ) {
            // Only setSupportBindAccount writes bindStates, and it always stores a Boolean, so the
            // cast holds.
            valueHold.value as Boolean
        } else {
            LogUtils.w(TAG, "isEarphoneSupportBindAccount data Expired!")
            false
        }
    }

    override fun isAddressListed(address: String): Boolean {
        return listedAddresses.contains(address).apply {
            LogUtils.d(TAG) { "isAddressListed: $this,address:$address"}
        }
    }

    /**
     * Each handled code either replies or starts observing, then returns true. Other codes return
     * false so they are not treated as handled.
     */
    override fun handleMessage(msg: Message): Boolean {
        val bundle = msg.data
        when(msg.what){
            // 设置切换状态
            22014 ->{
                setSwitchState(bundle.getInt("arg1"), bundle.getBoolean("arg2"))
                MessengerServerHelper.sendReply(msg, null)
                return true
            }
            // 移除设备
            22021 -> {
                // A missing arg1 is passed on as an empty address. The same applies to the
                // device-state observation below.
                removeDevice(bundle.getString("arg1")?:"")
                MessengerServerHelper.sendReply(msg, null)
                return true
            }

            // 打开/关闭自动切换
            22012 ->{
                setEnabled(bundle.getBoolean("arg1"))
                MessengerServerHelper.sendReply(msg, null)
                return true
            }

            // 设备状态
            22020 ->{
                MessengerServerHelper
                    .observeLiveData(
                        msg,
                        getDeviceLiveData(bundle.getString("arg1")?:""),
                        null)
                return true
            }

            // 自动切换的设备地址
            22019 ->{
                MessengerServerHelper
                    .observeLiveData(
                        msg,
                        getAutoSwitchAddresses(),
                        null)
                return true
            }

            else -> return false
        }
    }

    override fun isMatchCurrentAccountByFilter(
        address: String,
        accountKeyFilter: String,
        currentSsoid: String
    ): Boolean {
        if (TextUtils.isEmpty(address)) {
            LogUtils.w(TAG, "isMatchCurrentAccountByFilter address is empty")
            return false
        } else if(TextUtils.isEmpty(accountKeyFilter)){
            LogUtils.w(TAG, "isMatchCurrentAccountByFilter accountKeyFilter is empty")
            return false
        } else if(TextUtils.isEmpty(currentSsoid)){
            LogUtils.w(TAG, "isMatchCurrentAccountByFilter currentSsoid is empty")
            return false
        }
        val earphoneService:EarphoneService? = GlobalContext.get().getOrNull<EarphoneService>()
        // With no EarphoneService registered the result is false. apply only logs and returns the
        // Boolean unchanged.
        return (earphoneService?.checkPermission(address, accountKeyFilter, currentSsoid)?:false).apply {
            LogUtils.d(TAG){ "isMatchCurrentAccountByFilter:$this" }
        }
    }

    override fun isMatchCurrentAccountByKey(
        address: String,
        accountKey: String,
        currentSsoid: String
    ): Boolean {
        if (TextUtils.isEmpty(address) ||
            TextUtils.isEmpty(accountKey) ||
            TextUtils.isEmpty(currentSsoid)
        ) return false
        val earphoneService:EarphoneService? = GlobalContext.get().getOrNull<EarphoneService>()
        return (earphoneService?.checkFeature(address, accountKey, currentSsoid)?:false).apply {
            LogUtils.d(TAG){ "isMatchCurrentAccountByKey:$this" }
        }
    }

    override fun isMatchInvalidAccountByFilter(
        address: String,
        accountKeyFilter: String,
        currentSsoid: String
    ): Boolean {
        if (TextUtils.isEmpty(address)) {
            LogUtils.w(TAG, "isMatchInvalidAccountByFilter address is empty")
            return false
        } else if(TextUtils.isEmpty(accountKeyFilter)){
            LogUtils.w(TAG, "isMatchInvalidAccountByFilter accountKeyFilter is empty")
            return false
        }else if(TextUtils.isEmpty(currentSsoid)){
            LogUtils.w(TAG, "isMatchInvalidAccountByFilter currentSsoid is empty")
            return false
        }
        val earphoneService:EarphoneService? = GlobalContext.get().getOrNull<EarphoneService>()
        return (earphoneService?.checkVersion(address, accountKeyFilter, currentSsoid)?:false).apply {
            LogUtils.d(TAG){ "isMatchInvalidAccountByFilter:$this" }
        }
    }

    override fun isMatchInvalidAccountByKey(
        address: String?,
        accountKey: String?,
        ssoid: String?
    ): Boolean {
        if (TextUtils.isEmpty(address) ||
            TextUtils.isEmpty(accountKey) ||
            TextUtils.isEmpty(ssoid)
        ) return false
        val earphoneService:EarphoneService? = GlobalContext.get().getOrNull<EarphoneService>()
        return (earphoneService?.checkCompatibility(address, accountKey, ssoid)?:false).apply {
            LogUtils.d(TAG){ "isMatchInvalidAccountByKey:$this" }
        }
    }

    override fun isSwitchReady(): Boolean {
        // Ready means exactly 100. Any other stored state, including the initial -1, is not ready.
        return switchState == 100
    }

    override fun isEnabled(): Boolean {
        return enabled
    }

    override fun canAutoSwitch(
        address: String?,
        accountKeyFilter: String?,
        ssoid: String?,
        filterMatched: Boolean
    ): Boolean {
        // The result is false when no AccountProvider is registered or feature one is off. The
        // provider's ssoid must also be non-empty; the ssoid argument is only forwarded to
        // isAutoSwitchAllowed.
        return GlobalContext.get().getOrNull<AccountProvider>()?.run {
            if(!isFeatureOneEnabled()){
                return@run false
            } else{
                return@run !TextUtils.isEmpty(GlobalContext.get().getOrNull<AccountProvider>()?.getSsoid())
                    && isAutoSwitchAllowed(address, accountKeyFilter,  ssoid, filterMatched)
            }
        }?:false
    }

    /**
     * This returns true only if all of these hold: the address is non-empty, the filter already
     * matched, the process is com.oplus.melody, the whitelist config for this filter and ssoid has
     * autoSwitchLink set, and EarphoneService exists and is ready.
     */
    override fun isAutoSwitchAllowed(
        address: String?,
        accountKeyFilter: String?,
        ssoid: String?,
        filterMatched: Boolean
    ): Boolean {
        if(TextUtils.isEmpty(address)) {
            return false
        } else if(!filterMatched) {
            LogUtils.d(TAG){ "Not yet matched! $address" }
            return false
        }
        else if("com.oplus.melody" != AppContext.context.packageName){
            return false
        }
        MelodyModelManager.getInstance().isFeatureTwoEnabled
        WhitelistRepository.getInstance().matchConfig(accountKeyFilter, ssoid)?.function?.autoSwitchLink
            ?.takeIf { BooleanUtils.isTrue(it, false) }?.let{
                return GlobalContext.get().getOrNull<EarphoneService>()?.isReady()?:false
            }
        return false
    }


    override fun removeDevice(address: String) {
        GlobalContext.get().getOrNull<EarphoneService>()?.disconnectDevice(address)
    }

    override fun putAccountKeyFilter(address: String, accountKeyFilter: String?) {
        // Storing starts the 20 s validity window, and storing again restarts it.
        accountKeyFilters[address] = ValueHold(SystemClock.elapsedRealtime(), accountKeyFilter)
    }

    override fun setPendingTask(task: Runnable) {
        LogUtils.d(TAG){ "setPendingTask:$task" }
        // Only one task is kept, and a new one replaces the old. The task is not cleared after
        // running, so every setSwitchState(..., true) runs it again.
        pendingTask = task
    }

    override fun setAddressListed(address: String, listed: Boolean) {
        LogUtils.d(TAG){ "setAddressListed $listed to $address" }
        // The contains checks keep each address in the list at most once.
        if(listed && !listedAddresses.contains(address)){
            listedAddresses.add(address)
        } else if(!listed && listedAddresses.contains(address)){
            listedAddresses.remove(address)
        }
    }

    override fun setSwitchState(state: Int, pending:Boolean) {
        LogUtils.d(TAG){ "setSwitchState For AutoSwitchLink: $state, ${if (pending) "" else "don't"} resume pending task"}
        // The state is written before the pending task runs, so the task sees the new state. The
        // task runs on the caller's thread.
        this.switchState = state
        if(pending){
            pendingTask?.run()
        }
    }

    override fun setEnabled(enable:Boolean){
        LogUtils.d(TAG){"setEnabled For AutoSwitchLink: $enable"}
        enabled = enable
        if(enabled){
            // Each enable posts its own 60 s reset, and earlier resets are never removed. Enabling
            // at 0 s and again at 50 s still turns the feature off at 60 s.
            MelodyThreads.HandlerHolder.handler.postDelayed({
                enabled = false
                LogUtils.d(TAG){"auto set enabled for 60s"}
            }, 60 * 1000L)
        }
    }

    /**
     * Equality needs both the same value and the same timestamp. A null value hashes to 0 through
     * Kotlin's Any?.hashCode().
     */
    class ValueHold (val updateTime:Long, val value: Any?){
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ValueHold) return false

            if (value != other.value) return false
            if (updateTime != other.updateTime) return false

            return true
        }

        override fun hashCode(): Int {
            var result = value.hashCode()
            result = 31 * result + updateTime.hashCode()
            return result
        }

        override fun toString(): String {
            return "ValueHold(value=$value, updateTime=$updateTime)"
        }
    }


    override fun setSupportBindAccount(address: String, support: Boolean) {
        // The timestamp starts the 20 s window that isEarphoneSupportBindAccount checks.
        bindStates[address] = ValueHold(SystemClock.elapsedRealtime(), support)
        LogUtils.mask(address)
    }

}
