package guidedialog

import androidx.fragment.app.FragmentManager
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment

/**
 * Shows the control guide in a bottom sheet; when [showAfterDismiss] is set, a dismissed sheet
 * is shown again (GuideDialogRunnable kind 1).
 */
class GuideDialogController(
    @JvmField val fragmentManager: FragmentManager,
    @JvmField val dialogFragment: COUIBottomSheetDialogFragment?
) {
    @JvmField
    var showAfterDismiss: Boolean = false

    fun show() {
        val dialog = dialogFragment ?: return
        if (!fragmentManager.isStateSaved && !dialog.isAdded) {
            dialog.show(fragmentManager, TAG)
        }
    }

    companion object {
        const val TAG = "GuideDialogController"
    }
}
