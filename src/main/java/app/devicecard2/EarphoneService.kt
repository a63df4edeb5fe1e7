/*
 * Maps the My Devices repository's members onto an abstract set of earphone operations. Each final
 * override unwraps its nullable arguments with elvis returns and forwards to exactly one abstract
 * member. A subclass therefore implements only the abstract members and may replace the open
 * defaults, most of which just log the call as unsupported. getInstance looks the service up in
 * Koin leniently, while ServiceLocator.instance throws IllegalStateException when Koin has not
 * started. isConnected bypasses subclasses and asks the earphone repository directly.
 */
package app.devicecard2

import androidx.lifecycle.LiveData
import app.feature.BaseRepository
import app.events2.LatestValueLiveData
import meltetec.DeviceInfo2
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepository
import com.oplus.melody.btsdk.api.data.TriangleInfo
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.scan.ScanDeviceInfo
import java.util.concurrent.CompletableFuture

/**
 * The My Devices repository (message block 24000) under its own member names. Optional operations
 * default to logging as unsupported or returning empty values; subclasses override the ones they
 * serve.
 */
abstract class EarphoneService : TriangleMyDeviceRepository() {
    companion object {
        const val DEFAULT_FLAGS: Int = 0

        /** The service registered in Koin, or null when none is (or Koin has not started). */
        @JvmStatic
        fun getInstance(): EarphoneService? =
            org.koin.core.context.GlobalContext.getKoinApplicationOrNull()?.koin?.getOrNull<EarphoneService>(EarphoneService::class, null, null)
    }

    // 连接设备
    abstract fun connectDevice(
        address: String,
        packageName: String,
        scanDeviceInfo: EarphoneDTO,
        first: Boolean,
        second: Boolean,
    ): CompletableFuture<Int>

    /**
     * Backs getAccountBondDeviceLiveData and only ever receives a non-null address from it.
     */
    abstract fun observeDevice(address: String): LiveData<DeviceInfo2>

    // 获取状态
    abstract fun getState(): Int

    /**
     * Read again on every access of liveDataAccountBondDeviceAdrList; the cast there changes only
     * the static type, since generic casts are unchecked at runtime.
     */
    abstract fun getDeviceNames(): LiveData<List<String>>

    /**
     * Serves liveDataAccountBondDeviceList in the same way, through a type-only cast on each read.
     */
    abstract fun getDeviceList(): LiveData<List<DeviceInfo2>>

    // 获取连接数
    abstract fun getConnectionCount(): Int

    // 获取设备名称列表
    abstract fun fetchDeviceNames(): CompletableFuture<List<String>>

    // 获取设备 ID 列表
    abstract fun fetchDeviceIds(): CompletableFuture<List<String>>

    // 是否有连接的设备
    abstract fun hasConnectedDevice(): Boolean

    // 是否配对
    abstract fun isPaired(deviceId: String): Boolean

    /** Whether the earphone at the address is connected now, as the earphone repository knows it. */
    fun isConnected(address: String): Boolean =
        com.oplus.melody.model.repository.earphone.EarphoneUtils.isConnected(
            com.oplus.melody.model.repository.earphone.EarphoneRepository2.getInstance().getEarphone(address)
        )

    // 检查权限
    abstract
    /**
     * Answers isMatchCurrentAccountByFilter, which passes scanMac, accountId and imeiPrefix in
     * this order.
     */
    fun checkPermission(
        permission: String,
        first: String,
        second: String,
    ): Boolean

    // 检查特性
    abstract
    /**
     * Answers isMatchCurrentAccountBykey, which passes scanMac, accountId and accountIdType in
     * this order.
     */
    fun checkFeature(
        feature: String,
        first: String,
        second: String,
    ): Boolean

    // 检查版本
    abstract
    /**
     * Answers isMatchInvalidAccountByFilter, which passes scanMac, accountId and imeiPrefix in
     * this order.
     */
    fun checkVersion(
        versionCheckType: String,
        feature: String,
        deviceName: String,
    ): Boolean

    // 检查兼容性
    abstract fun checkCompatibility(
        first: String,
        second: String,
        third: String,
    ): Boolean

    // 是否准备好
    abstract fun isReady(): Boolean

    // 断开设备
    abstract fun disconnectDevice(deviceId: String)

    // 设置连接模式
    abstract fun setConnectionMode(mode: Int)

    // TriangleMyDeviceRepository's members, served by the members above under the same request
    // codes (24001 connectDevice ... 24019 hasConnectedDevice; the account matches as
    // AutoSwitchLinkRepositoryImpl pairs them: 24009 checkPermission by filter, 24010 checkFeature
    // by key, 24011 checkVersion invalid by filter, 24012 checkCompatibility invalid by key). A null address or account is
    // answered locally: no future, no LiveData, or false.
    final override fun bindOrUnbindAccount(deviceMac: String?, accountId: String?, dto: EarphoneDTO?, addAccount: Boolean, showToast: Boolean): CompletableFuture<Int?>? {
        // Arguments map in order: deviceMac to address, accountId to packageName, dto to
        // scanDeviceInfo, addAccount to first and showToast to second. The cast only widens the
        // future's element type to nullable.
        return connectDevice(deviceMac ?: return null, accountId ?: return null, dto ?: return null, addAccount, showToast) as CompletableFuture<Int?>
    }

    final override val liveDataAccountBondDeviceAdrList: LiveData<MutableList<String>?>?
        get() = getDeviceNames() as LiveData<MutableList<String>?>

    final override val liveDataAccountBondDeviceList: LiveData<MutableList<DeviceInfo2>?>?
        get() = getDeviceList() as LiveData<MutableList<DeviceInfo2>?>

    final override fun getAccountBondDeviceLiveData(deviceMac: String?): LiveData<DeviceInfo2>? {
        return observeDevice(deviceMac ?: return null)
    }

    /**
     * The linkage version is read through getState and written through setConnectionMode on the
     * next line.
     */
    final override fun getLinkageVersion(): Int = getState()

    final override fun setLinkageVersion(tripartiteVersion: Int) = setConnectionMode(tripartiteVersion)

    /**
     * Whether account bond data is initialised is exactly what isReady reports.
     */
    final override fun hasInitAccountBondData(): Boolean = isReady()

    /**
     * Both headset getters call their fetchers on every property read, so each read starts a new
     * fetch.
     */
    final override val supportTriangleHeadset: CompletableFuture<MutableList<String?>?>?
        get() = fetchDeviceNames() as CompletableFuture<MutableList<String?>?>

    final override val supportRelatedHeadset: CompletableFuture<MutableList<String?>?>?
        get() = fetchDeviceIds() as CompletableFuture<MutableList<String?>?>

    final override fun isInAccountBondDeviceList(deviceMac: String?): Boolean {
        return isPaired(deviceMac ?: return false)
    }

    /**
     * The privacy statement value is the subclass's connection count, passed through unchanged.
     */
    final override val myDevicePrivacyStatementAccepted: Int
        get() = getConnectionCount()

    /**
     * Bind-account support is reported as whether any device is connected.
     */
    final override fun isSupportBindAccount(): Boolean = hasConnectedDevice()

    final override fun manualDisconnect(deviceMac: String?) {
        disconnectDevice(deviceMac ?: return)
    }

    final override fun isMatchCurrentAccountBykey(scanMac: String?, accountId: String?, accountIdType: String?): Boolean {
        return checkFeature(scanMac ?: return false, accountId ?: return false, accountIdType ?: return false)
    }

    final override fun isMatchCurrentAccountByFilter(scanMac: String?, accountId: String?, imeiPrefix: String?): Boolean {
        return checkPermission(scanMac ?: return false, accountId ?: return false, imeiPrefix ?: return false)
    }

    final override fun isMatchInvalidAccountBykey(scanMac: String?, accountId: String?, accountIdType: String?): Boolean {
        return checkCompatibility(scanMac ?: return false, accountId ?: return false, accountIdType ?: return false)
    }

    final override fun isMatchInvalidAccountByFilter(scanMac: String?, accountId: String?, imeiPrefix: String?): Boolean {
        return checkVersion(scanMac ?: return false, accountId ?: return false, imeiPrefix ?: return false)
    }

    // No request code is given for these two; the main-process repository serves them.
    override val liveDataInvalidAccountDeviceList: LiveData<MutableList<DeviceInfo2>?>?
        get() {
            // With no override, callers get null instead of a LiveData for invalid-account
            // devices.
            Logger2.logUnsupported()
            return null
        }

    override fun updateAccountBondDevice() {
        // Open, so a subclass may replace this logging no-op.
        Logger2.logUnsupported()
    }

    // 设置三角形状态
    open fun setTriangleState(
        address: String?,
        triangleInfo: TriangleInfo?,
        flag: Boolean,
    ) {
        // Like the other logging defaults below, this ignores its arguments and changes no state.
        Logger2.logUnsupported()
    }

    // 设置设备标志
    open fun setDeviceFlags(
        address: String?,
        shouldDisconnect: Boolean,
        disconnectAll: Boolean,
    ) {
        Logger2.logUnsupported()
    }

    // 清除设备缓存
    open fun clearDeviceCache(address: String?) {
        Logger2.logUnsupported()
    }

    // 更新三角形信息
    open fun updateTriangleInfo(
        address: String?,
        eventData: TriangleInfo?,
        flag: Boolean,
    ) {
        Logger2.logUnsupported()
    }

    // 设置Capsule信息
    open fun setCapsuleInfo(capsuleInfo: CapsuleInfo2?) {
        Logger2.logUnsupported()
    }

    // 扫描结果
    open fun onScanResult(scanDeviceInfo: ScanDeviceInfo?) {
        Logger2.logUnsupported()
    }

    // 获取SSOID令牌
    open fun getSsoidToken(
        first: String?,
        ssoid: String,
    ): String? {
        // Without an override no token is available, and the caller receives null.
        Logger2.logUnsupported()
        return null
    }

    // 获取已配对的设备
    open fun getPairedDevices(): LatestValueLiveData<Any> {
        // Each call builds a new, empty LatestValueLiveData, so separate callers never share an
        // instance.
        Logger2.logUnsupported()
        return LatestValueLiveData()
    }

    // 获取连接的设备
    open fun getConnectedDevices(): LatestValueLiveData<Any> {
        Logger2.logUnsupported()
        return LatestValueLiveData()
    }

    // 获取当前 Capsule
    open fun getCurrentCapsule(): CapsuleInfo2? {
        // These three defaults answer null or false without logging the call as unsupported.
        return null
    }

    // 是否支持
    open fun isDeviceSupported(deviceName: String?): Boolean {
        return false
    }

    // 是否连接中
    open fun isConnecting(): Boolean {
        return false
    }

    open fun startScan(
        deviceInfo: ScanDeviceInfo?,
        first: Boolean,
        second: Boolean,
    ) {
        Logger2.logUnsupported()
    }

    open fun setScanMode(mode: Int) {
        Logger2.logUnsupported()
    }

    /**
     * Strict lookup: unlike getInstance, it fails with IllegalStateException when Koin has not
     * started.
     */
    object ServiceLocator {
        val `instance`: EarphoneService
            get() {
                val koin = org.koin.core.context.GlobalContext.getKoinApplicationOrNull() ?: throw IllegalStateException("KoinApplication has not been started")
                // Resolves the binding by the EarphoneService class, with no qualifier or
                // parameters, then casts the result.
                return koin.koin.getOrNull<Any>(EarphoneService::class, null, null) as EarphoneService
            }
    }
}
