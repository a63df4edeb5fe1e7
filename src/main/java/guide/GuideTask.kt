/*
 * Runnable whose type selects one action on a GuideShowHelper. Type 0 shows the helper's guide
 * dialog; any other value finishes the dialog's activity, and does nothing when the dialog or its
 * activity is null. Type 0 needs a non-null dialog and a non-null, undestroyed FragmentManager. It
 * writes the route values into the guide view's arguments, mounts the panel, and shows the dialog
 * as non-cancelable and non-draggable.
 */
package guide

import com.oplus.melody.common.util.LogUtil
import app.devicecard3.CustomEqLogMessage

class GuideTask(private val helper: GuideShowHelper, private val type: Int) :
    Runnable {
    override fun run() {
        val type = this.type
        if (type == 0) {
            val mGuideDialog = helper.guideDialog
            val bundle = helper.arguments
            // With a null dialog, type 0 does nothing at all, not even clearing flag 128.
            if (mGuideDialog != null) {
                val fragmentManager = helper.fragmentManager
                if (fragmentManager != null && !fragmentManager.isDestroyed) {
                    LogUtil.v("GuideShowHelper", CustomEqLogMessage(11, mGuideDialog))
                    // Dismissing an attached dialog first avoids the IllegalStateException that
                    // show throws for a fragment that is already added.
                    if (mGuideDialog.isAdded) {
                        mGuideDialog.dismiss()
                    }
                    // Failures while preparing or showing are logged and swallowed. Flag 128 is
                    // cleared again.
                    try {
                        // Existing arguments are edited in place. Otherwise the helper's bundle is
                        // installed, and its "route_value", which showGuide set to the entry mode
                        // name, is overwritten with the fixed string.
                        if (helper.guideView?.arguments != null) {
                            helper.guideView?.arguments?.putString(
                                "route_value",
                                "INTRO_OPEN_MULTI_CONNECT"
                            )
                            helper.guideView?.arguments?.putBoolean(
                                "route_value2", GuideUtils.isObveToSwitchNeedReboot(
                                    helper.deviceMac
                                )
                            )
                        } else {
                            bundle.putString(
                                "route_value",
                                "INTRO_OPEN_MULTI_CONNECT"
                            )
                            bundle.putBoolean(
                                "route_value2",
                                GuideUtils.isObveToSwitchNeedReboot(helper.deviceMac)
                            )
                            helper.guideView?.arguments = bundle
                        }
                        mGuideDialog.setMainPanelFragment(ControlGuidePanelFragment.of(helper.guideView))
                        mGuideDialog.setCancelable(false)
                        mGuideDialog.setDraggable(false)
                        mGuideDialog.show(helper.fragmentManager!!, "dialog_fragment_tag")
                    } catch (e: Exception) {
                        LogUtil.e("GuideShowHelper", "show INTRO_OPEN_MULTI_CONNECT", e)
                        helper.detailViewModel?.updateState(128, 0)
                    }
                } else {
                    LogUtil.i(
                        "GuideShowHelper",
                        "initGuideView mFragmentManager is " + fragmentManager
                    )
                    // Reached when the manager is null or destroyed; the state flag is cleared so
                    // it does not stay set.
                    helper.detailViewModel?.updateState(128, 0)
                }
            }
        } else if (type == 1) {
            (helper.guideDialog?.activity ?: return).finish()
        } else {
            (helper.guideDialog?.activity ?: return).finish()
        }
    }
}
