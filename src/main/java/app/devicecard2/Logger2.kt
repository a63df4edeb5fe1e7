package app.devicecard2

import com.oplus.melody.common.util.LogUtil2

/**
 * Logs that a service method the current device does not support was called.
 */
object Logger2 {
    private const val TAG = "SdkServiceBase"

    @JvmStatic
    fun logUnsupported() {
        // stackTrace[0] is this method, [1] the service method that was not overridden.
        val caller = Throwable().stackTrace.getOrNull(1)
        LogUtil2.w(TAG, "${caller?.className}.${caller?.methodName} is not supported")
    }
}
