/*
 * A one-argument function with two behaviors, chosen by which constructor built it. Built with the
 * earbuds id first, it takes a DeviceState, turns the resolved capsule video file into a
 * FileProvider content URI, and stores that URI in the alive preferences under a key derived from
 * the earbuds id. It then returns the URI, or null when no file resolves. Built with zendeDexType
 * first, it fills an AnalyticsEventBuilder with the type, id and version fields and sends it.
 */
package app.ai.helpers

import androidx.core.content.FileProvider
import app.audio.TextSupplier
import app.func.OneArgFunction
import app.device.DeviceUtils as DeviceInfoUtils
import app.qualifier.AcLog
import app.settings.resource.DeviceState
import event.AnalyticsEventBuilder
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil

class DeviceTaskFunction: OneArgFunction {
    /**
     * 0 picks the URI branch and any other value picks the analytics branch; only the constructors
     * set it.
     */
    private var type = 0

    private var zendeDexType: Int = 0

    private var earbudsId: String? = null

    private var earbudsAddress: String? = null

    constructor(zendeDexType: Int, earbudsId: String?, earbudsAddress: String?) {
        type = 1
        this.zendeDexType = zendeDexType
        this.earbudsId = earbudsId
        this.earbudsAddress = earbudsAddress
    }

    constructor(earbudsId: String?, earbudsAddress: String?, zendeDexType: Int) {
        type = 0
        this.earbudsId = earbudsId
        this.earbudsAddress = earbudsAddress
        this.zendeDexType = zendeDexType
    }


    override fun invoke(arg1: Any?): Any? {
        when (type) {
            0 -> {
                // Any argument that is not a DeviceState throws ClassCastException.
                val deviceState = arg1 as DeviceState
                val context = AppContext.context
                var uri: String? = null
                val file = AcLog.resolveFile(context, deviceState.capsuleVideoRes, deviceState.rootPath)
                if (file != null) {
                    // FileProvider.getUriForFile throws IllegalArgumentException when the file
                    // lies outside the paths configured for that authority.
                    uri = FileProvider.getUriForFile(context, DeviceResUtils.getFileProviderAuthority(context), file).toString()
                    val key = MelodyAlivePreferencesHelper.getKey(8, earbudsId)
                    // The URI is stored only when a file resolved, so a missing file returns null
                    // and leaves any earlier stored URI in place.
                    MelodyAlivePreferencesHelper.getPreferences().edit().putString(key, uri).apply()
                    LogUtil.logD("DeviceResUtils", TextSupplier(earbudsAddress, zendeDexType, uri, 2))
                }
                return uri
            }
            else -> {
                (arg1 as AnalyticsEventBuilder).apply {
                    put(zendeDexType, "spatial_audio_type")
                    put(earbudsId, "earbuds_id")
                    // The address is hashed before it goes into the event, while the earbuds id is
                    // sent as it is.
                    put(DeviceInfoUtils.hashData(earbudsAddress), "earbuds_addr_id")
                    put(DeviceInfoUtils.getDeviceName(), "device_id")
                    put(DeviceUtils.getOsVersion(), "os_version")
                    put(DeviceInfoUtils.getCachedValue(), "app_version")
                    send()
                }
                // The analytics branch has no result to give, so it returns Unit.
                return Unit
            }
        }
    }
}
