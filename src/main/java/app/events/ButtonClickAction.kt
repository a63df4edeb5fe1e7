package app.events

import app.featureinfo.TutorialGuideFunctionsFragment
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.RouteBuilder

/**
 * Click of a bottom button, one kind per screen. Kind 17: the button under the tutorial guide's
 * function list (shown only when the list was not opened from the detail page) opens the device's
 * detail page and closes the list.
 */
class ButtonClickAction(private val kind: Int, private val target: Any) : () -> Unit {
    override fun invoke() {
        when (kind) {
            17 -> {
                val fragment = target as TutorialGuideFunctionsFragment
                LogUtil2.d("TutorialGuideFunctionsPreferenceFragment", "onButtonClick")
                val routeBuilder = RouteBuilder.create("/ui/detail")
                routeBuilder.addExtra("route_from", "TutorialGuideFunctionsFragment")
                routeBuilder.addExtra("device_mac_info", fragment.mAddress)
                routeBuilder.addExtra("product_id", fragment.mProductId)
                routeBuilder.addExtra("device_name", fragment.mDeviceName)
                routeBuilder.addExtra("product_color", fragment.mColorId)
                routeBuilder.navigateFrom(fragment)
                fragment.activity?.finish()
            }
        }
    }
}
