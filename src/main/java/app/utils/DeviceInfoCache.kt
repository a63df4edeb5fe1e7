package app.utils

import com.oplus.melody.common.util.AppContext
import java.util.Locale

/**
 * Device values that the account request headers read once and keep for the process: screen
 * size, hardware type, region, ROM and OTA versions, names and the host app. Empty strings and
 * 0 mean "not read yet".
 */
object DeviceInfoCache {
    @JvmField
    var width: Int = 0

    @JvmField
    var height: Int = 0

    @JvmField
    var hardwareType: String = ""

    @JvmField
    var region: String = ""

    @JvmField
    var regionMark: String = ""

    @JvmField
    var romVersion: String = ""

    @JvmField
    var productName: String = ""

    @JvmField
    var otaVersion: String = ""

    @JvmField
    var hostPackage: String = ""

    @JvmField
    var hostVersion: String = ""

    @JvmField
    var deviceName: String = ""

    @JvmField
    var marketName: String = ""

    /** The OS version code that the system's OplusBuild reports; 0 where there is none. */
    @JvmStatic
    fun getOsVersionCode(): Int {
        return try {
            val build = Class.forName("com.oplus.os.OplusBuild")
            (build.getMethod("getOplusOSVERSION").invoke(null) as? Int) ?: 0
        } catch (e: Throwable) {
            0
        }
    }

    /** The default locale as a language tag, e.g. "zh-CN". */
    @JvmStatic
    fun getDefaultLanguage(): String {
        val locale = Locale.getDefault()
        return locale.language + "-" + locale.country
    }

    /** Whether the system declares the feature. */
    @JvmStatic
    fun hasFeature(name: String): Boolean {
        val context = AppContext.context ?: return false
        return context.packageManager.hasSystemFeature(name)
    }
}
