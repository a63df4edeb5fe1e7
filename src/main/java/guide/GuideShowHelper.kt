/*
 * Prepares and shows a control-guide sheet for one device. resetGuide builds a fresh
 * ControlGuideFragment and SheetDialogFragment, dismisses the previous dialog if it is attached,
 * and installs confirm and cancel callbacks that both dismiss the new dialog. showGuide records
 * the fragment manager, mode and mac, rebuilds the shared argument bundle, sets detail state flag
 * 128, and passes the rest to a DispatchRunnable on the common ForkJoinPool. GuideTask later reads
 * these public fields to attach and show the dialog.
 */
package guide

import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.async.MelodyThreads
import com.oplus.melody.common.util.DispatchRunnable
import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import app.devicecard3.ActionRunnable
import app.devicecard3.TaskRunnable
import app.callbacks3.SheetDialogFragment
import java.util.concurrent.ForkJoinPool

class GuideShowHelper(val detailViewModel: DetailMainViewModel?) {
    /**
     * A single bundle reused across calls: showGuide clears and refills it, and GuideTask may add
     * keys and install it as the guide view's arguments.
     */
    val arguments = Bundle()
    var deviceMac: String? = null
    var entranceMode: ControlGuideFragment.GuideType? = null
    var fragmentManager: FragmentManager? = null
    var guideDialog: SheetDialogFragment? = null
    var guideView: ControlGuideFragment? = null
    private var pendingFlag = false
    /**
     * Set by resetGuide but read in onCancel only when the user cancels, so the value from the
     * latest reset applies.
     */
    private var shouldDelay = false

    fun resetGuide(shouldDelay: Boolean) {
        this.shouldDelay = shouldDelay
        this.guideView = ControlGuideFragment()
        val sheetDialogFragment = this.guideDialog
        // The old dialog is dismissed only if it is attached; a detached one is just replaced.
        if (sheetDialogFragment != null && sheetDialogFragment.isAdded) {
            sheetDialogFragment.dismiss()
        }
        val newDialog = SheetDialogFragment()
        newDialog.dismissListeners.add(
            ControllerRegistry(
                this,
                newDialog
            )
        )
        this.guideDialog = newDialog
        val controlGuideFragment = this.guideView
        if (controlGuideFragment != null) {
            // Skipped if guideView is null, though the line above always assigns it.
            controlGuideFragment.callback = object : ICallback {
                override fun onConfirm() {
                    // The task is queued on the common pool, and the dialog is dismissed right
                    // away without waiting for it.
                    ForkJoinPool.commonPool().execute(TaskRunnable(9, this@GuideShowHelper))
                    this@GuideShowHelper.guideDialog?.dismiss()
                }

                override fun onCancel() {
                    // The delayed action is posted 300 ms later on the main handler only when
                    // shouldDelay is set; the dismiss below runs at once either way.
                    if (this@GuideShowHelper.shouldDelay) {
                        MelodyThreads.MainThread.mainHandler.postDelayed(
                            ActionRunnable(
                                14,
                                this@GuideShowHelper
                            ), 300
                        )
                    }
                    this@GuideShowHelper.guideDialog?.dismiss()
                }
            }
        }
    }

    fun showGuide(
        fragmentManager: FragmentManager,
        color: Int?,
        productId: String?,
        mac: String?,
        deviceName: String?,
        entranceMode: ControlGuideFragment.GuideType,
        route: String?
    ) {
        this.fragmentManager = fragmentManager
        this.entranceMode = entranceMode
        this.deviceMac = mac
        // Clearing first means a null parameter leaves its key absent rather than keeping a value
        // from an earlier call. "route_value" is always written as the entry mode's enum name.
        this.arguments.clear()
        if (color != null) {
            this.arguments.putInt("product_color", color)
        }
        if (productId != null) {
            this.arguments.putString("product_id", productId)
        }
        if (mac != null) {
            this.arguments.putString("device_mac_info", mac)
        }
        if (deviceName != null) {
            this.arguments.putString("device_name", deviceName)
        }
        if (route != null) {
            this.arguments.putString("route_from", route)
        }
        this.arguments.putString("route_value", entranceMode.name)
        // Sets flag 128 before dispatch; GuideTask clears it with (128, 0) when showing fails or
        // the manager is unusable.
        this.detailViewModel?.updateState(128, 128)
        val commonPool = ForkJoinPool.commonPool()
        commonPool.execute(
            DispatchRunnable(
                24,
                this,
                fragmentManager
            )
        )
    }
}
