package app.statistics

import android.text.TextUtils
import app.func.OneArgFunction
import app.util.SharedUtils
import com.oplus.melody.common.util.LogUtil2
import event.AnalyticsEventBuilder

/** Reports the use of the earphone functions, one event per use. */
object StatisticsReporter {
    private const val TAG = "StatisticsReporter"
    private const val EVENT_FIND_EARBUDS = "melody_fun_find_earbuds"

    /**
     * Reports a find-earbuds step (type 1: the earphone plays the find tone) of the product. An
     * empty product id is logged and nothing is sent.
     */
    @JvmStatic
    fun reportFunFindEarbuds(type: Int, productId: String?, deviceName: String?, earbudsVersion: String?) {
        if (TextUtils.isEmpty(productId)) {
            LogUtil2.warn(TAG, "reportFunFindEarbuds, productId is empty")
            return
        }
        SharedUtils.trackEvent(EVENT_FIND_EARBUDS, object : OneArgFunction {
            override fun invoke(p1: Any?): Any {
                val builder = p1 as AnalyticsEventBuilder
                return builder.apply {
                    put(type, "type")
                    put(productId, "earbuds_id")
                    put(deviceName, "earbuds_name")
                    put(earbudsVersion, "earbuds_version")
                }.send()
            }
        })
    }
}
