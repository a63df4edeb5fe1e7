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

    private const val EVENT_CAROUSEL_DRESS = "melody_fun_carousel_dress"

    /**
     * Reports a carousel dress step (type 19: a new carousel saved) of the product with its themes.
     * An empty product id is logged and nothing is sent.
     */
    @JvmStatic
    fun reportCarousel(type: Int, productId: String?, address: String?, dressList: List<String>) {
        if (TextUtils.isEmpty(productId)) {
            LogUtil2.warn(TAG, "reportCarousel, productId is empty")
            return
        }
        SharedUtils.trackEvent(EVENT_CAROUSEL_DRESS, object : OneArgFunction {
            override fun invoke(p1: Any?): Any {
                val builder = p1 as AnalyticsEventBuilder
                return builder.apply {
                    put(type, "type")
                    put(productId, "earbuds_id")
                    put(address, "earbuds_address")
                    put(dressList.joinToString(","), "dress_list")
                }.send()
            }
        })
    }
}
