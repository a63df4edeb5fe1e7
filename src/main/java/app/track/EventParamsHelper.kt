package app.track

import android.os.Build
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import event.AnalyticsEventBuilder

/** The device part of an analytics event. */
object EventParamsHelper {

    /**
     * Puts value under key, the phone model under deviceKey and the OS version under osKey, and
     * returns this app's version name for the caller to put.
     */
    @JvmStatic
    fun putDeviceParams(builder: AnalyticsEventBuilder, key: String, value: String?, deviceKey: String, osKey: String): String? {
        builder.put(value, key)
        builder.put(Build.MODEL, deviceKey)
        builder.put(DeviceUtils.getOsVersion(), osKey)
        val context = AppContext.context
        return DeviceUtils.getVersionName(context, context.packageName)
    }
}
