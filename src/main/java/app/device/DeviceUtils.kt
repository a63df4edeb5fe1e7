/*
 * Device helpers that build a brand-model label, hash strings to hex with SHA-256, check Bluetooth
 * addresses and report bad ones, and read a cached value from a shared helper, loading it when the
 * field is null. The feature check and the cache reader both read a lazily injected FeatureConfig,
 * so whichever is called first resolves it from the global Koin container.
 */
package app.device

import android.bluetooth.BluetoothAdapter
import android.os.Build
import app.feature.FeatureConfig
import app.util.SharedUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.HexUtils
import com.oplus.melody.common.util.LogUtil2
import org.koin.core.context.GlobalContext
import java.security.MessageDigest

public object DeviceUtils {
    /**
     * GlobalContext.get() runs when this object is first touched, so Koin must already be started
     * by then; the synchronized lazy resolves the instance once, even across threads.
     */
    private val lazyManager: Lazy<FeatureConfig> =
        GlobalContext.get().inject<FeatureConfig>(mode = LazyThreadSafetyMode.SYNCHRONIZED)

    /**
     * 获取设备名字，格式【brand+"-"+model】
     */
    public fun getDeviceName(): String {
        return "${Build.BRAND}-${Build.MODEL}"
    }

    /**
     * 功能始终关闭，仅会触发配置实例的注入
     */
    @JvmStatic
    public fun isFeatureEnabled(): Boolean {
        lazyManager.value
        return false
    }

    /**
     * 获取缓存值
     */
    public fun getCachedValue(): String? {
        // 触发配置实例的注入
        lazyManager.value
        lazyManager.value
        // The shared field is read again after loading rather than taking a return value, so the
        // result is whatever the load left there.
        if (com.oplus.melody.common.util.DeviceUtils.cachedValue == null) {
            com.oplus.melody.common.util.DeviceUtils.loadCachedValue(AppContext.context)
        }
        return com.oplus.melody.common.util.DeviceUtils.cachedValue
    }

    /**
     * 对数据做 SHA-256 摘要
     *
     * @param originalValue 需要摘要的数据
     */
    public fun hashData(originalValue: String?): String? {
        return try {
            // The null check sits inside the try, so a null input returns null without logging.
            originalValue ?: return null
            MessageDigest.getInstance("SHA-256").run {
                // toByteArray() encodes with UTF-8, so the same text always gives the same 32-byte
                // digest.
                update(originalValue.toByteArray())
                HexUtils.toHex(digest())
            }
        } catch (e: Exception) {
            // Any failure, such as the algorithm being unavailable, is logged and yields null
            // instead of throwing.
            LogUtil2.e("TrackUtils", "hashData failed", e)
            null
        }
    }

    public fun isEarAddressValid(productId: String?, address: String?): Boolean {
        // checkBluetoothAddress accepts only upper-case colon-separated form like
        // "AA:BB:CC:DD:EE:FF"; null or "aa:bb:cc:dd:ee:ff" fails and is reported.
        return if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            val errorInfo = "ear addr invalid, pId: $productId, addr: $address"
            SharedUtils.trackErrorMsg(0, errorInfo)
            false
        } else {
            true
        }
    }
}
