package device

import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils

/**
 * Which way the phone draws smooth rounded corners: 0 through the vendor framework's own path
 * and outline classes, 1 through their adapters, -1 not at all (a plain phone, plain round rects).
 */
object DeviceTypeUtils {
    /** The vendor ROM version from which the framework classes draw smooth corners themselves. */
    private const val FRAMEWORK_SMOOTH_ROM = 22

    @JvmStatic
    fun getDeviceType(): Int {
        if (!DeviceUtils.isSupportedRom(AppContext.context)) {
            return -1
        }
        return if (DeviceUtils.getRomVersion() >= FRAMEWORK_SMOOTH_ROM) 0 else 1
    }
}
