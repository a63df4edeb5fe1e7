package meltetec

import androidx.lifecycle.LiveData
import app.feature.BaseRepository
import compat.TriangleCompatUtils
import com.oplus.melody.model.scan.ScanDeviceInfo

/**
 * Callers get the single shared instance through getInstance(). Its concrete type is always
 * AutoSwitchLinkRepositoryImpl.
 */
abstract class AutoSwitchLinkRepository: BaseRepository(22000) {
    companion object InstanceHolder {
        /**
         * SYNCHRONIZED makes concurrent first calls build only one instance. The Impl constructor
         * registers a broadcast receiver, so a second instance would register a second receiver.
         */
        val lazyInstance = lazy<AutoSwitchLinkRepository>(LazyThreadSafetyMode.SYNCHRONIZED) {
            AutoSwitchLinkRepositoryImpl()
        }

        /**
         * JvmStatic lets Java callers write AutoSwitchLinkRepository.getInstance() without naming
         * InstanceHolder.
         */
        @JvmStatic
        fun getInstance(): AutoSwitchLinkRepository = lazyInstance.value

        /** The switch state before any switch has run. */
        const val DEFAULT_STATE: Int = 0
    }

    /** Java callers' access to the shared instance. */
    object Holder {
        @JvmStatic
        fun getInstance(): AutoSwitchLinkRepository = InstanceHolder.getInstance()
    }
    // Set while the my-device statement request is pending; DispatchRunnable(7) clears it after
    // a minute.
    @JvmField
    var statementRequesting: Boolean = false

    // 设备状态
    abstract fun getDeviceLiveData(address:String): LiveData<DeviceInfo2>
    // 耳机绑定账号的设备状态 (the account-bound device the detail list follows)
    fun getLinkState(address: String): LiveData<DeviceInfo2> = getDeviceLiveData(address)
    // AccountKey
    abstract fun getAccountKeyFilter(address:String): String?
    abstract fun getAutoSwitchAddresses(): LiveData<List<String>>
    // 全局切换动作的状态
    abstract fun getSwitchState(): Int
    // 上报扫描的设备
    open fun shouldReportDevice(devicesInfo: ScanDeviceInfo): Boolean{
        TriangleCompatUtils.reportUnsupported()
        // The base default reports every scanned device. The Impl overrides this to filter
        // repeated scans.
        return true
    }
    // Whether the earphone's account key is bound to the given account.
    fun isAutoSwitchLinkBound(address: String, accountKey: String, ssoid: String): Boolean =
        isMatchCurrentAccountByKey(address, accountKey, ssoid)
    // 耳机是否绑定当前账号
    abstract fun hasBindToCurrentAccount(address: String): Boolean
    // 耳机是否支持账号绑定
    abstract fun isEarphoneSupportBindAccount(address: String): Boolean
    // 地址是否在列表中
    open fun isAddressListed(address: String): Boolean {
        TriangleCompatUtils.reportUnsupported()
        // The base default treats no address as listed.
        return false
    }
    // 耳机的账号判断
    abstract fun isMatchCurrentAccountByKey(address: String, accountKey: String, currentSsoid: String): Boolean
    // 耳机的账号Key判断
    abstract fun isMatchCurrentAccountByFilter(address: String, accountKeyFilter: String, currentSsoid: String): Boolean
    // 耳机的账号Key判断
    abstract fun isMatchInvalidAccountByKey(address: String?, accountKey: String?, ssoid:String?): Boolean
    // 耳机的账号Key判断
    abstract fun isMatchInvalidAccountByFilter(address: String, accountKeyFilter: String, currentSsoid: String): Boolean
    // 全局切换动作是否就绪
    abstract fun isSwitchReady(): Boolean
    // 是否开启自动切换功能
    abstract fun isEnabled(): Boolean
    // 是否允许进行自动切换操作
    abstract fun isAutoSwitchAllowed(address: String?, accountKeyFilter: String?, ssoid: String?, filterMatched: Boolean): Boolean
    // 总入口,是否可自动切换
    abstract fun canAutoSwitch(address: String?, accountKeyFilter: String?, ssoid: String?, filterMatched: Boolean): Boolean
    // 移除设备
    abstract fun removeDevice(address:String)
    // 缓存
    open fun putAccountKeyFilter(address:String,accountKeyFilter:String?) {
        // The base setters keep no state, so the base getters go on returning their defaults.
        TriangleCompatUtils.reportUnsupported()
    }
    // 用于记录需要执行但是当前不能执行的任务
    open fun setPendingTask(task: Runnable) {
        TriangleCompatUtils.reportUnsupported()
    }
    // 设置地址是否在列表中
    open fun setAddressListed(address:String,listed: Boolean) {
        TriangleCompatUtils.reportUnsupported()
    }
    // 设置是否支持账号绑定
    open fun setSupportBindAccount(address: String, support: Boolean) {
        TriangleCompatUtils.reportUnsupported()
    }
    // 设置全局切换动作的状态
    abstract fun setSwitchState(state: Int, resumePending:Boolean)
    // 打开/关闭自动切换功能,如果打开60s后自动关闭
    abstract fun setEnabled(enable:Boolean)

}
