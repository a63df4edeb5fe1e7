/*
 * Runs one of three guide follow-up jobs on the control guide fragment, picked by type. Type 0
 * subscribes the fragment to the repository's user interaction events, and type 1 may open the
 * guide entrance page after the guide is left. Any other type opens the tutorial features page or
 * handles the case of none, then finishes the activity. All three read the fragment's fields at
 * run time, so they see whatever state it has when the task fires.
 */
package app.guide

import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import androidx.fragment.app.FragmentActivity
import app.featureinfo.TutorialGuideUtils
import app.noise.init.SupportUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.ui.base.RouteBuilder
import guide.GuideUtils

public class GuideTaskRunnable(
    public val fragment: ControlGuideFragment,
    public val type: Int
) : Runnable {
    public override fun run() {
        when (type) {
            0 -> {
                // fails early when the view model is not initialized yet
                fragment.mControlGuideVM
                val userInteractionEvent = EarphoneRepository.getInstance().getUserInteractionEvent()
                userInteractionEvent.observe(fragment, fragment::onCommandInvoked)
            }
            1 -> {
                // All three conditions must hold: the entrance is wanted, the guide was not
                // completed, and GuideUtils reports the auto switch prompt would show for this
                // address.
                if (fragment.mNeedShowEntrance && !fragment.mIsGuideCompleted && GuideUtils.willShowTurnAutoSwitchOn(fragment.mAddress)) {
                    LogUtil.log("ControlGuideFragment", "showGuideExitDialog router GUIDE_ENTRANCE")
                    SupportUtils.getInstance()
                    val routeBuilder: RouteBuilder = RouteBuilder.create("/ui/guide_entrance")
                    routeBuilder.addExtra("device_mac_info", fragment.mAddress)
                    routeBuilder.addExtra("product_id", fragment.mProductId)
                    routeBuilder.addExtra("device_name", fragment.mDeviceName)
                    routeBuilder.addExtra("product_color", fragment.mProductColor)
                    routeBuilder.addExtra("route_value", "INTRO_OPEN_MULTI_CONNECT")
                    // Uses the app context; when scheduled by ControlGuideDialogListener, this
                    // runs 500 ms after the activity's finish call.
                    routeBuilder.navigate(AppContext.context)
                }
            }
            else -> {
                // The list is an ArrayList so it can go on the intent as a string array extra
                // below.
                val featuresList: ArrayList<String> = TutorialGuideUtils.getSupportedFeatures(fragment.mProductId, fragment.mDeviceName, fragment.mAddress)
                LogUtil.logLazy("ControlGuideFragment") { "showTutorialGuideFeaturesPage functionsList : " + featuresList }
                // A non-empty list with a null mActivity neither navigates nor calls
                // handleNoTutorialFeatures.
                if (!featuresList.isEmpty()) {
                    val hostActivity: FragmentActivity? = fragment.mActivity
                    val routeFrom = fragment.mRouteFrom
                    val address = fragment.mAddress
                    val productId = fragment.mProductId
                    val deviceName = fragment.mDeviceName
                    val productColor = fragment.mProductColor
                    if (hostActivity != null) {
                        SupportUtils.getInstance()
                        val routeBuilder: RouteBuilder = RouteBuilder.create("/ui/tutorial_guide/functions")
                        routeBuilder.addExtra("device_mac_info", address)
                        routeBuilder.addExtra("product_id", productId)
                        routeBuilder.addExtra("device_name", deviceName)
                        routeBuilder.addExtra("product_color", productColor)
                        routeBuilder.addExtra("route_from", routeFrom)
                        routeBuilder.intent.putStringArrayListExtra("route_value", featuresList)
                        routeBuilder.navigate(hostActivity)
                    }
                } else {
                    fragment.handleNoTutorialFeatures()
                }
                val activity: FragmentActivity? = fragment.getActivity()
                // The activity is finished on every path of this branch, unless it is already
                // finishing or destroyed.
                if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                    activity.finish()
                }
            }
        }
    }
}
