/*
 * Handles the guide entrance button. Every click first stores a true flag under the device
 * address. Then it either starts the ear-detect guide or, when isEntrance is false, dismisses and
 * finishes the entrance through the control guide fragment. Starting the guide takes one of two
 * routes chosen by routeFrom and then tells the callback owner it was confirmed.
 */
package app.guide

import android.content.Intent
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.ai.helpers.MelodyPreferences2
import app.noise.init.SupportUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import guide.TouchGuideOwner

public class GuideEntranceClickListener(
    public final val device: ControlGuideFragment.DeviceInfo,
    public final val isEntrance: Boolean,
    public final val routeFrom: String,
    public final val routeValue: Int,
    public final val fragment: FragmentActivity,
    public final val callback: TouchGuideOwner?,
    public final val controlGuide: ControlGuideFragment?
) : View.OnClickListener {
    public override fun onClick(v: View?) {
        val isEntrance = this.isEntrance
        val routeFrom = this.routeFrom
        val routeValue = this.routeValue
        LogUtil.logLazy("GuideEntranceFragment") { "onClick() isEntrance:" + isEntrance + ", routeFrom:" + routeFrom + ", routeValue:" + routeValue }
        val device = this.device
        MelodyPreferences2.setBooleanByHashKey(device.address, true)
        if (isEntrance) {
            // From discover, the detail page opens first with flag 1 through the app context, and
            // the ear-detect extras travel inside second_intent for the page named by
            // second_navigation.
            if (routeFrom == "discover") {
                val intent: Intent = Intent()
                intent.putExtra("device_mac_info", device.address)
                intent.putExtra("product_id", device.productId)
                intent.putExtra("device_name", device.productName)
                // A null colorId gives a null product_color extra rather than a string.
                intent.putExtra("product_color", device.colorId?.toString())
                // route_value2 is true only for routeValue 3 (2, for example, gives false), while
                // route_value3 is always true; these are the keys ControlGuideFinishFragment reads
                // in onCreate.
                intent.putExtra("route_value2", routeValue == 3)
                intent.putExtra("route_value3", true)
                intent.putExtra("route_from", routeFrom)
                SupportUtils.getInstance()
                val routeBuilder: RouteBuilder = RouteBuilder.create("/ui/detail")
                routeBuilder.addExtra("route_from", "GuideEntranceFragment")
                routeBuilder.addExtra("device_mac_info", device.address)
                routeBuilder.addFlags(1)
                routeBuilder.addExtra("second_navigation", "/ui/control_guide/ear_detect")
                routeBuilder.intent.putExtra("second_intent", intent)
                routeBuilder.navigate(AppContext.context)
            } else {
                SupportUtils.getInstance()
                // Any other routeFrom opens ear-detect directly from the activity with flag 8,
                // passing the caller's routeFrom on.
                val routeBuilder: RouteBuilder = RouteBuilder.create("/ui/control_guide/ear_detect")
                routeBuilder.addExtra("device_mac_info", device.address)
                routeBuilder.addExtra("product_id", device.productId)
                routeBuilder.addExtra("device_name", device.productName)
                routeBuilder.addExtra("product_color", device.colorId?.toString())
                routeBuilder.intent.putExtra("route_value2", routeValue == 3)
                routeBuilder.intent.putExtra("route_value3", true)
                routeBuilder.addExtra("route_from", routeFrom)
                routeBuilder.addFlags(8)
                routeBuilder.navigate(this.fragment)
            }
            // onConfirm is called after navigate returns, on both routes.
            if (this.callback != null) {
                this.callback.onConfirm()
            }
        } else {
            // A null controlGuide makes a non-entrance click do nothing beyond storing the flag.
            if (this.controlGuide != null) {
                this.controlGuide.dismissEntrance()
            }
            if (this.controlGuide != null) {
                this.controlGuide.finishEntrance()
            }
        }
    }
}
