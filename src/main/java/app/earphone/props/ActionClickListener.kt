/*
 * Dispatches one click on an integer action code to the behaviour for its target object, which is
 * cast to the type each code expects. Code 0 moves a head-motion tutorial pager forward, or closes
 * its activity once past the last page. Code 3 closes the host activity, and code 4 sends a
 * noise-mode setup to the connected earphone. Any other code either opens the statement screen or
 * asks for Bluetooth permission. If the target does not match its action, the cast throws
 * ClassCastException.
 */
package app.earphone.props

import android.content.Intent
import android.view.View
import app.ai.helpers.MelodyPreferences2
import app.callbacks3.RuntimePermissionHelper
import app.device3.StatementFragment
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.miniapp.MelodyMiniAppActivity
import com.oplus.melody.miniapp.MiniStatementActivity

/**
 * The action picks the branch in onClick, and the target must be the type that branch casts to;
 * for example, action 0 needs a HeadMotionTryFragment.
 */
class ActionClickListener(val action: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val fragment = target as HeadMotionTryFragment
                val viewPager = fragment.viewPager
                // If the fragment has no pager yet, the click does nothing.
                if (viewPager != null) {
                    val next = viewPager.currentItem + 1
                    val items = fragment.pageItems
                    // With 3 pages: from page 1, next is 2, which is less than 3, so the pager
                    // scrolls; from page 2, next is 3, so the activity is finished instead.
                    if (next < items.size) {
                        viewPager.setCurrentItem(next, true)
                        // Last page shows the finishing text instead of "next"
                        fragment.nextButton?.setText(if (next < items.lastIndex) 2131821256 else 2131820992)
                        // Tells the fragment which page is now shown, right after the pager has
                        // moved.
                        fragment.updatePage(next)
                    } else {
                        fragment.activity?.finish()
                    }
                }
            }

            3 -> {
                target as app.device3.ButtonFragment
                target.activity?.finish()
            }

            4 -> {
                target as app.device3.MiniDeviceFragment
                // Returns silently if there is no device, if the clicked view's tag is not a
                // NoiseModeItem, or if that item's modeSwitch is set; v is asserted non-null here.
                if (target.device == null || v!!.tag !is app.device3.NoiseModeItem || (v.tag as app.device3.NoiseModeItem).modeSwitch) return
                // With noise control disabled, only a message is shown and nothing is sent.
                if (!target.device!!.noiseEnabled) {
                    com.oplus.melody.common.util.AppContext.showMessage(target.activity, 2131821875)
                } else {
                    // Cancels any earlier request still running, so only the latest setup's result
                    // reaches the consumer below.
                    target.pendingDevice?.cancel(true)
                    target.pendingDevice = com.oplus.melody.model.repository.earphone.EarphoneRepository2.getInstance().sendSetup((v.tag as app.device3.NoiseModeItem).protocolIndex, target.device!!.address)
                    // If sendSetup returns null, nothing is chained.
                    if (target.pendingDevice == null) return
                    target.pendingDevice!!.thenAccept(app.devicecard4.SwitchConsumer(17, app.guide.ActionFunction(target.device, target, (v.tag as app.device3.NoiseModeItem), 3)))
                }
            }

            else -> {
                val allowed = MelodyPreferences2.isBasicFunctionsAllowed()
                val fragment = target as StatementFragment
                // The statement screen comes first; permission is requested only once basic
                // functions are allowed, and if both checks pass nothing happens.
                if (!allowed) {
                    val activity = fragment.activity as MelodyMiniAppActivity
                    activity.statementLauncher.launch(
                        Intent(
                            activity,
                            MiniStatementActivity::class.java
                        )
                    )
                } else if (!PermissionUtils.hasBluetoothPermission()) {
                    val activity = fragment.activity as MelodyMiniAppActivity
                    LogUtil2.log("MelodyMiniAppActivity", "requestBluetoothPermission")
                    val permissionHelper = RuntimePermissionHelper(activity)
                    permissionHelper.useActivity = true
                    permissionHelper.checkBluetoothPermission()
                }
            }
        }
    }
}
