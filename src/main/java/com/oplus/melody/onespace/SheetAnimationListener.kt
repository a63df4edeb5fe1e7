/*
 * Passes the bottom-sheet dialog's animation events to the detail activity. While the show
 * animation runs, basicFunctionEnabled is true and touches outside the sheet do not cancel it.
 * When the show animation ends, both are reversed and the content fragment is notified.
 */
package com.oplus.melody.onespace

import com.coui.appcompat.panel.COUIBottomSheetDialog
import com.oplus.melody.common.util.LogUtil2

class SheetAnimationListener(private val activity: OneSpaceDetailActivity,
                             private val dialog: COUIBottomSheetDialog
) : COUIBottomSheetDialog.OnAnimationListener {
    override fun onDismissAnimationEnd() {}
    override fun onDismissAnimationStart() {}
    override fun onShowAnimationEnd() {
        LogUtil2.info("OneSpaceDetailActivity", "onShowAnimationEnd")
        activity.basicFunctionEnabled = false
        dialog.setCanceledOnTouchOutside(true)
        // Throws ClassCastException if the activity's contentFragment does not implement the
        // listener.
        val onShowAnimationEndListener: OneSpaceDetailActivity.OnShowAnimationEndListener =
            activity.contentFragment as OneSpaceDetailActivity.OnShowAnimationEndListener
        onShowAnimationEndListener.onShowAnimationEnd()
    }

    override fun onShowAnimationStart() {
        LogUtil2.info("OneSpaceDetailActivity", "onShowAnimationStart")
        activity.basicFunctionEnabled = true
        dialog.setCanceledOnTouchOutside(false)
    }
}
