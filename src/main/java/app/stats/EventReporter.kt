package app.stats

import app.device.DeviceUtils
import app.func.OneArgFunction
import app.util.SharedUtils
import event.AnalyticsEventBuilder

/**
 * Reports one numbered app event with its product, device (hashed), value and extra fields, as
 * an analytics event "melody_event".
 */
object EventReporter {
    @JvmStatic
    fun reportEvent(code: Int, productId: String?, address: String?, value: String?, extra: String?) {
        SharedUtils.trackEvent("melody_event", OneArgFunction { builder ->
            (builder as AnalyticsEventBuilder)
                .put(code, "event_code")
                .put(productId, "product_id")
                .put(DeviceUtils.hashData(address), "earbuds_addr_id")
                .put(value, "event_value")
                .put(extra, "extra")
                .send()
            Unit
        })
    }
}
