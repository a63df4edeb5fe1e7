package app.earphone.props

import android.content.Intent
import android.view.View
import app.action.DialogClickListener
import app.adapter.MidEndView
import app.ai.helpers.MelodyPreferences2
import app.callbacks3.RuntimePermissionHelper
import app.callbacks3.ViewMessageSupplier
import app.device3.StatementFragment
import app.firmware.upgrade.MultiClickListener
import app.fit.view.CollapsibleLayout
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.miniapp.MelodyMiniAppActivity
import com.oplus.melody.miniapp.MiniStatementActivity
import com.oplus.melody.ui.component.tutorialguide.AuditionPreviewView

/**
 * The type of target depends on action, and each branch casts it to the type it needs. A target of
 * the wrong type throws ClassCastException.
 */
class ActionClickListener(val action: Int, val target: Any) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (action) {
            0 -> {
                val fragment = target as HeadMotionTryFragment
                val viewPager = fragment.viewPager
                if (viewPager != null) {
                    // If the current page is the last one, next equals the item count and the
                    // activity finishes instead. With 3 items and the current item at 2, next is
                    // 3.
                    val next = viewPager.currentItem + 1
                    val items = fragment.pageItems
                    if (next < items.size) {
                        viewPager.setCurrentItem(next, true)
                        // Last page shows the finishing text instead of "next"
                        fragment.nextButton?.setText(if (next < items.lastIndex) 2131821256 else 2131820992)
                        fragment.updatePage(next)
                    } else {
                        fragment.activity?.finish()
                    }
                }
            }

            1 -> {
                LogUtil2.logLazy("AuditionPreviewView", ViewMessageSupplier(1, v))
                val view = target as AuditionPreviewView
                // Only previewState 2 accepts the click. Any other state shows a toast.
                if (view.previewState != 2) {
                    val context = AppContext.context
                    AppContext.showToast(context, context.getString(2131822528))
                } else if (view.needsConfirmation) {
                    val dialog = view.confirmDialog
                    // Skips a tap while the confirm dialog is showing, so taps do not stack
                    // dialogs.
                    if (dialog == null || !dialog.isShowing) {
                        // The builder is made once and reused. Without a context no builder is
                        // made, show() is skipped and confirmDialog becomes null.
                        if (view.confirmDialogBuilder == null) {
                            val context = view.context
                            if (context != null) {
                                val builder = MidEndView(context)
                                builder.setMessage(view.confirmMessage)
                                builder.setPositiveButton(2131821116, DialogClickListener(8, view, context))
                                builder.setNegativeButton(2131820698, MultiClickListener(7))
                                view.confirmDialogBuilder = builder
                            }
                        }
                        view.confirmDialog = view.confirmDialogBuilder?.show()
                    }
                } else {
                    // The else branch needs v to be non-null. The selection is flipped before
                    // onSelectedChanged reads it.
                    v!!.isSelected = !v.isSelected
                    view.onSelectedChanged()
                }
            }

            2 -> {
                val layout = target as CollapsibleLayout
                // The flag is set before requestLayout so the next layout pass sees it.
                layout.needsRelayout = true
                layout.requestLayout()
            }

            3 -> {
                target as app.device3.ButtonFragment
                target.activity?.finish()
            }

            4 -> {
                target as app.device3.MiniDeviceFragment
                // The click does nothing when there is no device, the tag is not a NoiseModeItem,
                // or the item's modeSwitch is set.
                if (target.device == null || v!!.tag !is app.device3.NoiseModeItem || (v.tag as app.device3.NoiseModeItem).modeSwitch) return
                if (!target.device!!.noiseEnabled) {
                    com.oplus.melody.common.util.AppContext.showMessage(target.activity, 2131821875)
                } else {
                    // The earlier request is cancelled first, so pendingDevice tracks only the
                    // latest selection.
                    target.pendingDevice?.cancel(true)
                    target.pendingDevice = com.oplus.melody.model.repository.earphone.EarphoneRepository2.getInstance().sendSetup((v.tag as app.device3.NoiseModeItem).protocolIndex, target.device!!.address)
                    // sendSetup may return null, and then no result callback is attached.
                    if (target.pendingDevice == null) return
                    target.pendingDevice!!.thenAccept(app.devicecard4.SwitchConsumer(17, app.guide.ActionFunction(target.device, target, (v.tag as app.device3.NoiseModeItem), 3)))
                }
            }

            else -> {
                // Consent to the statement is checked before Bluetooth permission. When both are
                // satisfied the click does nothing.
                val allowed = MelodyPreferences2.isBasicFunctionsAllowed()
                val fragment = target as StatementFragment
                if (!allowed) {
                    // The fragment must be hosted by MelodyMiniAppActivity, or this cast throws.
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
