/*
 * Answers spatial-audio questions for a headset: whether the phone's own spatializer should be
 * used, which spatial type is active, and whether phone head tracking is on. Phone-side answers
 * come from Android's Spatializer through an AudioManager created lazily on first use.
 * Earphone-side answers come from the EarphoneRepository2 record for the address and from the
 * whitelist config.
 */
package app.ai.helpers

import android.bluetooth.BluetoothAdapter
import android.media.AudioManager
import android.os.Build
import app.bluetooth.RepositoryFactory
import app.debug.messages.BooleanLogSupplier2
import app.devicecard4.WhitelistRepository
import com.oplus.melody.common.util.AppContextHolder
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.earphone.LogMessageSupplier

/**
 * 空间音频判断工具类。
 * 判断手机是否支持空间音、获取空间音类型及头部追踪模式。
 */
object SpatialUtils {

    /**
     * 懒加载 AudioManager 实例。
     */
    val audioManager: Lazy<AudioManager?> = lazy { RepositoryFactory(21).invoke() as AudioManager? }

    /**
     * 手机是否支持空间音（普通空间音）。
     *
     * @param address 设备蓝牙地址
     * @return true 表示手机端支持空间音
     */
    @JvmStatic
    fun isPhoneSupportSpatial(address: String?): Boolean {
        // 最低版本：API 33（Android 13）
        if (Build.VERSION.SDK_INT <= 32) {
            return false
        }
        val context = AppContextHolder.context
        // The com.heytap.headset package always reports that the phone does not support spatial
        // audio.
        if ("com.heytap.headset" == context.packageName) {
            LogUtil2.d("SpatialUtils", "isPhoneSupportSpatial, hey melody do not support phone spatial")
            return false
        }
        // 检查耳机端空间音优先级
        if (BluetoothAdapter.checkBluetoothAddress(address)) {
            val config = WhitelistRepository.getInstance().getConfigByName(address)
            // A missing config or function entry yields -1 before conversion to a boolean.
            val spatialEarphoneFirst = config?.function?.spatialEarphoneFirst ?: -1
            // When the value resolves true, the earphone's own spatial audio takes priority and
            // the phone reports no support. An invalid address skips this check entirely.
            if (BooleanUtils.toBoolean(spatialEarphoneFirst, BooleanUtils.isWhitelistedConfig(config))) {
                LogUtil2.d("SpatialUtils", "isPhoneSupportSpatial, use earphone spatial first")
                return false
            }
        }
        val audioMgr = getAudioManager()
        // A null AudioManager or a missing Spatializer reads as unavailable.
        val isAvailable = audioMgr?.spatializer?.isAvailable ?: false
        LogUtil2.d("SpatialUtils", BooleanLogSupplier2(24, isAvailable))
        return isAvailable
    }

    /**
     * 获取空间音类型。
     *
     * @param address 设备蓝牙地址
     * @param fromPhone 是否来自手机端
     * @return 耳机端取耳机上报的类型；手机端按 Spatializer 状态返回 0、1 或 2；无法获取时返回 -1
     */
    @JvmStatic
    fun getSpatialType(address: String, fromPhone: Boolean): Int {
        // On the earphone path, an address with no earphone record falls through to -1.
        if (!fromPhone) {
            val device = EarphoneRepository2.getInstance().getEarphoneByAddress(address)
            if (device != null) {
                // Capability 298 reports the headset's own spatial type. Without it, status 1 maps
                // to 1 and any other status maps to 0.
                if (EarphoneUtils.hasCapability(298, device.earCapability)) {
                    return device.headsetSpatialType
                }
                return if (device.spatialSoundStatus == 1) 1 else 0
            }
        } else if (Build.VERSION.SDK_INT >= 33) {
            // 手机端空间音检测（API 33+）
            var spatialType = 0
            // Worked cases: enabled with a tracker available and tracking on gives 2. Enabled with
            // no tracker, or with tracking off, gives 1. Not enabled, or a null manager, stays 0.
            if (getAudioManager()?.spatializer?.isEnabled == true &&
                getAudioManager()?.spatializer?.isHeadTrackerAvailable == true &&
                isHeadTrackerEnabled()
            ) {
                spatialType = 2 // 手机空间音 + 头部追踪
            }
            if (getAudioManager()?.spatializer?.isEnabled == true &&
                (getAudioManager()?.spatializer?.isHeadTrackerAvailable == false ||
                        (getAudioManager()?.spatializer?.isHeadTrackerAvailable == true &&
                                !isHeadTrackerEnabled()))
            ) {
                spatialType = 1
            }
            val isAvailable = getAudioManager()?.spatializer?.isAvailable
            val isEnabled = getAudioManager()?.spatializer?.isEnabled
            val isHeadTrackerAvailable = getAudioManager()?.spatializer?.isHeadTrackerAvailable
            LogUtil2.i(
                "SpatialUtils", "updateSpatializerType, " +
                        "isAvailable: $isAvailable, " +
                        "isEnabled: $isEnabled, isHeadTrackerAvailable: $isHeadTrackerAvailable, " +
                        "spatialType: $spatialType"
            )
            return spatialType
        }
        // Also reached on the phone path below API 33.
        return -1
    }

    /**
     * 获取懒加载的 AudioManager 实例。
     *
     * @return AudioManager 实例，获取失败返回 null
     */
    fun getAudioManager(): AudioManager? = audioManager.value

    /**
     * 判断手机头部追踪是否启用。
     *
     * @return 系统返回的期望头部追踪模式为 1 时返回 true
     */
    fun isHeadTrackerEnabled(): Boolean {
        // The reply from getParameters is logged and then parsed. A null AudioManager or a null
        // reply means disabled.
        val parameters = getAudioManager()?.getParameters("OPLUS_AUDIO_GET_SPATIALIZER_AUDIO;getDesiredHeadTrackingMode")
        if (parameters != null) {
            LogUtil2.d("SpatialUtils", LogMessageSupplier(parameters, 19))
            // Only an exact reply of 1 means enabled. An empty or non-numeric reply means
            // disabled.
            if (parameters.toIntOrNull() == 1) {
                return true
            }
        }
        return false
    }
}
