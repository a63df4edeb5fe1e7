/*
 * Picks and opens the next screen of a device guide when run, passing the device mac info, product
 * id, name and color read from the given fragment. A nonzero action opens the guide entrance
 * screen and leaves the current activity open. An action of zero asks TutorialGuideUtils for the
 * features the device supports. A non-empty list opens the tutorial functions screen with that
 * list, and an empty one opens the control guide finish screen. After the zero-action navigation,
 * the fragment's activity is finished.
 */
package app.guide

import android.app.Activity
import app.featureinfo.TutorialGuideUtils
import app.melody.suppliers.MessageSupplier
import app.noise.init.SupportUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.ui.base.RouteBuilder

/**
 * The fragment's device fields are read each time run executes, not when this object is built.
 */
class GuideRouteRunnable(val fragment: EarDetectFragment, val action: Int) : Runnable {

    override fun run() {
        val i = action
        // Any nonzero value, for example 1 or -1, takes this branch, and the return skips the
        // activity finish below.
        if (i != 0) {
            LogUtil.d("GuideEarDetectFragment", "handleOnBackPressed router GUIDE_ENTRANCE")
            SupportUtils.getInstance()
            val builder = RouteBuilder.create("/ui/guide_entrance")
            builder.withString("device_mac_info", fragment.deviceMacInfo)
            builder.withString("product_id", fragment.productId)
            builder.withString("device_name", fragment.deviceName)
            builder.withString("product_color", fragment.productColor)
            builder.withString("route_value", "INTRO_OPEN_MULTI_CONNECT")
            // This route is opened from the application context rather than from the fragment's
            // activity.
            builder.navigate(AppContext.context)
            return
        } else if (i == 0) {
            val supportedFeatures: ArrayList<String> = TutorialGuideUtils.getSupportedFeatures(fragment.productId, fragment.deviceName, fragment.deviceMacInfo)
            LogUtil.i("GuideEarDetectFragment", MessageSupplier(supportedFeatures, 2))
            if (!supportedFeatures.isEmpty()) {
                val activity = fragment.activity
                val routeFrom = fragment.routeFrom
                val deviceMacInfo = fragment.deviceMacInfo
                val productId = fragment.productId
                val deviceName = fragment.deviceName
                val productColor = fragment.productColor
                // With a non-empty list but a null activity, no screen is opened.
                if (activity != null) {
                    SupportUtils.getInstance()
                    val builder = RouteBuilder.create("/ui/tutorial_guide/functions")
                    builder.withString("device_mac_info", deviceMacInfo)
                    builder.withString("product_id", productId)
                    builder.withString("device_name", deviceName)
                    builder.withString("product_color", productColor)
                    builder.withString("route_from", routeFrom)
                    // The feature list is stored as a string array list under the same key that
                    // the entrance route uses for a single string.
                    builder.intent.putStringArrayListExtra("route_value", supportedFeatures)
                    builder.navigate(activity)
                }
            } else {
                SupportUtils.getInstance()
                val builder = RouteBuilder.create("/ui/control_guide/finish")
                builder.withString("device_mac_info", fragment.deviceMacInfo)
                builder.withString("product_id", fragment.productId)
                builder.withString("device_name", fragment.deviceName)
                builder.withString("product_color", fragment.productColor)
                val routeValue2: Boolean = fragment.routeValue2
                builder.intent.putExtra("route_value2", routeValue2)
                val routeValue3: Boolean = fragment.routeValue3
                builder.intent.putExtra("route_value3", routeValue3)
                // This is the only route here that is opened from the fragment itself.
                builder.navigateFromFragment(fragment)
            }
            val activity2: Activity? = fragment.activity
            // An activity that is already finishing or destroyed is left alone, so finish is not
            // called on it again.
            if (activity2 != null && !activity2.isFinishing && !activity2.isDestroyed) {
                activity2.finish()
            }
        }
    }
}
