package guide

import android.content.DialogInterface
import app.callbacks3.SheetDialogFragment

/**
 * Dismiss listener of a guide dialog: once [dialog] is gone, the helper drops it and its guide
 * page, unless a newer dialog has replaced it already.
 */
class ControllerRegistry(
    private val helper: GuideShowHelper,
    private val dialog: SheetDialogFragment
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialogInterface: DialogInterface?) {
        if (helper.guideDialog === dialog) {
            helper.guideDialog = null
            helper.guideView = null
        }
    }
}
