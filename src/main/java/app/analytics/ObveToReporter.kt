package app.analytics

import android.text.TextUtils
import app.device.DeviceUtils
import app.util.SharedUtils
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.LogUtil2

/**
 * Reports the phones that an earphone with multi-device connection is linked to: one event per
 * linked phone, with its connect type and count.
 */
object ObveToReporter {
    private const val TAG = "ObveToReporter"
    private const val EVENT_CONNECT_COUNT = "melody_multi_connect_count"

    /** Reports a linked phone; the same guard as the other device events applies. */
    @JvmStatic
    fun report(
        earbudsId: String?, earbudsAddr: String?, earbudsVersion: String?, connectType: Int, count: Int,
        deviceName: String?, deviceAddr: String?, config: WhitelistConfigDTO?
    ) {
        if (TextUtils.isEmpty(earbudsId) || !DeviceUtils.isEarAddressValid(earbudsId, earbudsAddr)) {
            LogUtil2.warn(TAG, "report, someone is null, earbudsId: $earbudsId")
            return
        }
        // A known config that does not list multi-device connection reports nothing.
        if (config != null && !BooleanUtils.toBoolean(config.function?.multiDevicesConnect, false)) {
            return
        }
        SharedUtils.trackEvent(
            EVENT_CONNECT_COUNT,
            ConnectCountReport(deviceName, deviceAddr, connectType, count, earbudsId, earbudsAddr, earbudsVersion)
        )
    }
}
