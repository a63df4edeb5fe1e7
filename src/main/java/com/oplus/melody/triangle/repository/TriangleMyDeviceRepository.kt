/*
 * Defines the my-device contract: binding devices to accounts, LiveData of account-bound and
 * invalid devices, linkage version, a feature value, capsule display and headset status sync.
 * Abstract members need an implementation. Most open members report the call as unsupported and
 * return a fresh MutableLiveData, -1 or nothing, so an implementation overrides only what its
 * process serves. The singleton comes lazily from TriangleMyDeviceInstanceFactory, and the 24000
 * passed to BaseRepository matches the block that factory's comment names.
 */
package com.oplus.melody.triangle.repository

import compat.TriangleCompatUtils
import app.feature.BaseRepository
import androidx.lifecycle.MutableLiveData
import meltetec.DeviceInfo2
import app.devicecard2.CapsuleInfo2
import androidx.lifecycle.LiveData
import com.oplus.melody.btsdk.api.data.TriangleInfo
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.scan.ScanDeviceInfo
import java.util.concurrent.CompletableFuture

public abstract class TriangleMyDeviceRepository : BaseRepository(24000) {
    public abstract fun bindOrUnbindAccount(deviceMac: String?, accountId: String?, dto: EarphoneDTO?, addAccount: Boolean, showToast: Boolean = false): CompletableFuture<Int?>?

    public abstract val liveDataAccountBondDeviceAdrList: LiveData<MutableList<String>?>?

    public abstract val liveDataAccountBondDeviceList: LiveData<MutableList<DeviceInfo2>?>?

    public abstract val liveDataInvalidAccountDeviceList: LiveData<MutableList<DeviceInfo2>?>?

    public open val boxUriChangedAccountBondDevice: LiveData<DeviceInfo2>
        get() {
            // Reports unsupported. Each read returns a new MutableLiveData, so observers from
            // separate reads never share a source.
            TriangleCompatUtils.reportUnsupported()
            return MutableLiveData()
        }

    public abstract fun getAccountBondDeviceLiveData(deviceMac: String?): LiveData<DeviceInfo2>?

    public open val showCapsule: CapsuleInfo2?
        get() {
            // Returns null without reporting, so callers see no capsule and no support the same
            // way.
            return null
        }

    public abstract fun getLinkageVersion(): Int

    public abstract fun setLinkageVersion(tripartiteVersion: Int)

    public abstract fun hasInitAccountBondData(): Boolean

    /**
     * Callers must null-check the future, the list and each element.
     */
    public abstract val supportTriangleHeadset: CompletableFuture<MutableList<String?>?>?

    public abstract val supportRelatedHeadset: CompletableFuture<MutableList<String?>?>?

    public open fun getLiveDataDeleteDeviceIdList(): LiveData<MutableList<String>?> {
        // Reports unsupported and returns a new MutableLiveData on every call.
        TriangleCompatUtils.reportUnsupported()
        return MutableLiveData()
    }

    public abstract fun isInAccountBondDeviceList(deviceMac: String?): Boolean

    public abstract val myDevicePrivacyStatementAccepted: Int

    public open val isSupportDistributionBleBroadcast: Boolean
        get() {
            // Returns false silently, like showCapsule, unlike the defaults that report.
            return false
        }

    public abstract fun isSupportBindAccount(): Boolean

    public open fun getMyDeviceFeature(): Int {
        TriangleCompatUtils.reportUnsupported()
        // A -1 result means this default answered, after reporting unsupported.
        return -1
    }

    public open fun setMyDeviceFeature(feature: Int) {
        TriangleCompatUtils.reportUnsupported()
    }

    public abstract fun manualDisconnect(deviceMac: String?)

    public open fun checkShowConnectCapsule(device: ScanDeviceInfo) {
        TriangleCompatUtils.reportUnsupported()
    }

    public open fun syncHeadsetWear(mac: String?, wear: Boolean, inCase: Boolean) {
        TriangleCompatUtils.reportUnsupported()
    }

    public open fun syncShowCapsule(showCapsule: CapsuleInfo2?) {
        TriangleCompatUtils.reportUnsupported()
    }

    /**
     * 发送耳机连接状态
     */
    public open fun sendBleEarphoneStatus(savedDevice: ScanDeviceInfo?, connect: Boolean, first: Boolean) {
        TriangleCompatUtils.reportUnsupported()
    }

    public open fun syncSetUnActive(mac: String?, macInfo: TriangleInfo?, macInfoExit: Boolean) {
        TriangleCompatUtils.reportUnsupported()
    }

    public open fun syncEarphoneStatus(deviceMac: String?, macInfo: TriangleInfo?, connect: Boolean) {
        TriangleCompatUtils.reportUnsupported()
    }

    public abstract fun updateAccountBondDevice()

    /**
     * These four checks take a scanned address and an account id. The Bykey pair also takes an id
     * type, and the ByFilter pair an IMEI prefix.
     */
    public abstract fun isMatchCurrentAccountBykey(scanMac: String?, accountId: String?, accountIdType: String?): Boolean

    public abstract fun isMatchCurrentAccountByFilter(scanMac: String?, accountId: String?, imeiPrefix: String?): Boolean

    public abstract fun isMatchInvalidAccountBykey(scanMac: String?, accountId: String?, accountIdType: String?): Boolean

    public abstract fun isMatchInvalidAccountByFilter(scanMac: String?, accountId: String?, imeiPrefix: String?): Boolean

    public companion object {
        public const val TAG: String = "TriangleMyDeviceRepository"

        /**
         * The default synchronized lazy runs the factory only once, even if threads race on first
         * access, and every read then returns the same object.
         */
        private val sInstance: TriangleMyDeviceRepository by lazy(TriangleMyDeviceInstanceFactory)

        @JvmStatic
        public val instance: TriangleMyDeviceRepository
            get() {
                return sInstance
            }
    }
}
